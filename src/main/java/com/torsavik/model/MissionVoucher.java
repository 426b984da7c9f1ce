/*
 * Holds an expense item's ID and name, a voucher number, date, money value and description, plus a
 * missionAllowanceID Guid of the same type as MissionAllowance's identifier. Getters and setters
 * store and return values without checks, and every field starts as null.
 */
package com.torsavik.model;

import org.joda.time.LocalDateTime;
import org.odata4j.core.Guid;

public class MissionVoucher {

	public String getExpenseItemName() {
		return expenseItemName;
	}

	public void setExpenseItemName(String expenseItemName) {
		this.expenseItemName = expenseItemName;
	}

	private String expenseItemName;
	private Guid expenseItemID;
	public Guid getExpenseItemID() {
		return expenseItemID;
	}

	public void setExpenseItemID(Guid expenseItemID) {
		this.expenseItemID = expenseItemID;
	}

	private Guid expenseItemVoucherID;
	private Guid missionAllowanceID;
	public Guid getExpenseItemVoucherID() {
		return expenseItemVoucherID;
	}

	public void setExpenseItemVoucherID(Guid expenseItemVoucherID) {
		this.expenseItemVoucherID = expenseItemVoucherID;
	}

	public Guid getMissionAllowanceID() {
		return missionAllowanceID;
	}

	public void setMissionAllowanceID(Guid missionAllowanceID) {
		this.missionAllowanceID = missionAllowanceID;
	}

	/**
	 * Joda LocalDateTime is immutable, so returning the stored reference lets no caller change
	 * this entry's date.
	 */
	public LocalDateTime getVourcherDate() {
		return vourcherDate;
	}

	public void setVourcherDate(LocalDateTime vourcherDate) {
		this.vourcherDate = vourcherDate;
	}

	public Object getVourcherMoney() {
		return vourcherMoney;
	}

	public void setVourcherMoney(Object vourcherMoney) {
		this.vourcherMoney = vourcherMoney;
	}

	public String getVourcherNumber() {
		return vourcherNumber;
	}

	public void setVourcherNumber(String vourcherNumber) {
		this.vourcherNumber = vourcherNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private LocalDateTime vourcherDate;
	/**
	 * Object-typed like the other money fields here, so callers cast on read and nothing stops a
	 * non-numeric value from being set.
	 */
	private Object vourcherMoney;
	private String vourcherNumber;
	private String description;
}
