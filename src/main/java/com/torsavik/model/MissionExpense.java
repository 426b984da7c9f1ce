/*
 * Holds one advance-fee line: its own key, the chosen expense item's key, name and unit, a
 * description and three value slots. The keys and texts are typed, while amount, number and
 * unitCost take any object, so a reader must check what it got before doing arithmetic with them.
 */
package com.torsavik.model;

import org.odata4j.core.Guid;

/**
 * One advance-fee line of a mission. The forms write its fields by name through
 * HRMCommon.setProperty with text, so amount, number and unitCost are typed Object.
 */
public class MissionExpense {
	
	private Guid missionAllowanceExpenseItemID;
	private Guid expenseItemID;
	private String expenseItemName;
	private String unitExpense;
	private String description;
	/**
	 * amount is stored on its own, not worked out from number and unitCost, so nothing here keeps
	 * it equal to number times unitCost.
	 */
	private Object amount;
	private Object number;
	private Object unitCost;
	
	public Guid getMissionAllowanceExpenseItemID() {
		return missionAllowanceExpenseItemID;
	}
	public void setMissionAllowanceExpenseItemID(Guid missionAllowanceExpenseItemID) {
		this.missionAllowanceExpenseItemID = missionAllowanceExpenseItemID;
	}
	public Guid getExpenseItemID() {
		return expenseItemID;
	}
	public void setExpenseItemID(Guid expenseItemID) {
		this.expenseItemID = expenseItemID;
	}
	public String getExpenseItemName() {
		return expenseItemName;
	}
	public void setExpenseItemName(String expenseItemName) {
		this.expenseItemName = expenseItemName;
	}
	public String getUnitExpense() {
		return unitExpense;
	}
	public void setUnitExpense(String unitExpense) {
		this.unitExpense = unitExpense;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Object getAmount() {
		return amount;
	}
	public void setAmount(Object amount) {
		this.amount = amount;
	}
	public Object getNumber() {
		return number;
	}
	public void setNumber(Object number) {
		this.number = number;
	}
	public Object getUnitCost() {
		return unitCost;
	}
	public void setUnitCost(Object unitCost) {
		this.unitCost = unitCost;
	}

}
