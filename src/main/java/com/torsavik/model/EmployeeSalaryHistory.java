/*
 * Keeps one salary change for an employee: the basic salary that applies from effectiveDate,
 * identified by its own Guid. It is a plain bean with direct accessors.
 */
package com.torsavik.model;

import org.joda.time.LocalDateTime;
import org.odata4j.core.Guid;

public class EmployeeSalaryHistory {
	
	/**
	 * Object rather than a numeric type, so the getter returns whatever was stored, and callers
	 * must check its type before doing arithmetic.
	 */
	private Object basicSalary;
	private LocalDateTime effectiveDate;
	private Guid employeeID;
	private Guid employeeSalaryHistoryID;
	
	public Object getBasicSalary() {
		return basicSalary;
	}
	public void setBasicSalary(Object basicSalary) {
		this.basicSalary = basicSalary;
	}
	public LocalDateTime getEffectiveDate() {
		return effectiveDate;
	}
	public void setEffectiveDate(LocalDateTime effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
	public Guid getEmployeeID() {
		return employeeID;
	}
	public void setEmployeeID(Guid employeeID) {
		this.employeeID = employeeID;
	}
	public Guid getEmployeeSalaryHistoryID() {
		return employeeSalaryHistoryID;
	}
	public void setEmployeeSalaryHistoryID(Guid employeeSalaryHistoryID) {
		this.employeeSalaryHistoryID = employeeSalaryHistoryID;
	}

}
