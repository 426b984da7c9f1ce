/*
 * Holds one employee's line on a monthly salary sheet, identified by salarySheetDetailID and
 * placed by salarySheetMonth and salarySheetYear. Amounts are typed as Object, and the income and
 * deduction items are each a single String. The class therefore leaves parsing and arithmetic to
 * callers and keeps no link between the items and their totals. All fields start null, and the
 * setters store whatever they receive.
 */
package com.torsavik.model;

import org.odata4j.core.Guid;

public class EmployeeSalarySheet {

	private Object acceptPaid;
	private Object actualAmount;
	private Object advance;
	/**
	 * A single String holding all deduction items. This class does not define its internal format
	 * and never parses it.
	 */
	private String deductionItems;
	private Guid employeeID;
	private String incomeItems;
	/**
	 * Boxed Boolean that stays null until set, so if (getIsLocked()) throws NullPointerException
	 * on a fresh instance. Boolean.TRUE.equals(getIsLocked()) avoids that.
	 */
	private Boolean isLocked;
	private String reason;
	private Guid salarySheetDetailID;
	/**
	 * Integer with no range check, so a value outside 1 to 12 is stored as given, and null means
	 * the month is not set.
	 */
	private Integer salarySheetMonth;
	private Integer salarySheetYear;
	private Object totalDeduction;
	private Object totalIncome;
	
	public Guid getSalarySheetDetailID() {
		return salarySheetDetailID;
	}
	public void setSalarySheetDetailID(Guid salarySheetDetailID) {
		this.salarySheetDetailID = salarySheetDetailID;
	}
	public Guid getEmployeeID() {
		return employeeID;
	}
	public void setEmployeeID(Guid employeeID) {
		this.employeeID = employeeID;
	}
	public Object getAcceptPaid() {
		return acceptPaid;
	}
	public void setAcceptPaid(Object acceptPaid) {
		this.acceptPaid = acceptPaid;
	}
	public Object getActualAmount() {
		return actualAmount;
	}
	public void setActualAmount(Object actualAmount) {
		this.actualAmount = actualAmount;
	}
	public Object getAdvance() {
		return advance;
	}
	public void setAdvance(Object advance) {
		this.advance = advance;
	}
	public String getDeductionItems() {
		return deductionItems;
	}
	public void setDeductionItems(String deductionItems) {
		this.deductionItems = deductionItems;
	}
	public String getIncomeItems() {
		return incomeItems;
	}
	public void setIncomeItems(String incomeItems) {
		this.incomeItems = incomeItems;
	}
	public Boolean getIsLocked() {
		return isLocked;
	}
	public void setIsLocked(Boolean isLocked) {
		this.isLocked = isLocked;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public Integer getSalarySheetMonth() {
		return salarySheetMonth;
	}
	public void setSalarySheetMonth(Integer salarySheetMonth) {
		this.salarySheetMonth = salarySheetMonth;
	}
	public Integer getSalarySheetYear() {
		return salarySheetYear;
	}
	public void setSalarySheetYear(Integer salarySheetYear) {
		this.salarySheetYear = salarySheetYear;
	}
	public Object getTotalDeduction() {
		return totalDeduction;
	}
	public void setTotalDeduction(Object totalDeduction) {
		this.totalDeduction = totalDeduction;
	}
	public Object getTotalIncome() {
		return totalIncome;
	}
	public void setTotalIncome(Object totalIncome) {
		this.totalIncome = totalIncome;
	}
}
