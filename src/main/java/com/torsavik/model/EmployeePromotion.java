/*
 * Describes one promotion of an employee: the job position and organization unit names that take
 * effect on effectiveDate. It carries its own Guid and the employee's Guid. It is a plain bean
 * whose fields start null and are set without checks.
 */
package com.torsavik.model;

import org.joda.time.LocalDateTime;
import org.odata4j.core.Guid;

public class EmployeePromotion {
	
	private LocalDateTime effectiveDate;
	private Guid employeeID;
	private Guid employeePromotionID;
	/**
	 * Held as name text rather than a Guid, so it cannot serve as a key for looking up a position.
	 */
	private String jobPosition;
	private String organizationUnit;
	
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
	public Guid getEmployeePromotionID() {
		return employeePromotionID;
	}
	public void setEmployeePromotionID(Guid employeePromotionID) {
		this.employeePromotionID = employeePromotionID;
	}
	public String getJobPosition() {
		return jobPosition;
	}
	public void setJobPosition(String jobPosition) {
		this.jobPosition = jobPosition;
	}
	public String getOrganizationUnit() {
		return organizationUnit;
	}
	public void setOrganizationUnit(String organizationUnit) {
		this.organizationUnit = organizationUnit;
	}

}
