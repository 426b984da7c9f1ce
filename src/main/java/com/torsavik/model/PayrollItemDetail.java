/*
 * Holds one amount with its item name and an Integer type code, identified by its own Guid and
 * carrying a second Guid, salarySheetDetailID. All fields are plain get/set values that start as
 * null.
 */
package com.torsavik.model;

import org.odata4j.core.Guid;

public class PayrollItemDetail {
	public Guid getSalarySheetDetailPayrollItemID() {
		return salarySheetDetailPayrollItemID;
	}
	public void setSalarySheetDetailPayrollItemID(
			Guid salarySheetDetailPayrollItemID) {
		this.salarySheetDetailPayrollItemID = salarySheetDetailPayrollItemID;
	}
	public Guid getSalarySheetDetailID() {
		return salarySheetDetailID;
	}
	public void setSalarySheetDetailID(Guid salarySheetDetailID) {
		this.salarySheetDetailID = salarySheetDetailID;
	}
	public Object getAmount() {
		return amount;
	}
	public void setAmount(Object amount) {
		this.amount = amount;
	}
	public String getPayrollItemName() {
		return payrollItemName;
	}
	public void setPayrollItemName(String payrollItemName) {
		this.payrollItemName = payrollItemName;
	}
	public Integer getPayrollItemType() {
		return payrollItemType;
	}
	public void setPayrollItemType(Integer payrollItemType) {
		this.payrollItemType = payrollItemType;
	}
	private Guid salarySheetDetailPayrollItemID;
	private Guid salarySheetDetailID;
	/**
	 * Object-typed, so the runtime type of the stored value decides how callers must cast it.
	 */
	private Object amount;
	private String payrollItemName;
	/**
	 * No range is checked for this code, and null is allowed.
	 */
	private Integer payrollItemType;
}
