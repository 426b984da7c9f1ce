/*
 * Records one past job of an employee: employer, job title and a from/to period, with its own Guid
 * and the employee's Guid. Accessors read and write the fields directly, with no checks.
 */
package com.torsavik.model;

import org.joda.time.LocalDateTime;
import org.odata4j.core.Guid;

public class EmployeeExperience {
	
	private Guid employeeExperienceID;
	private Guid employeeID;
	private String employer;
	/**
	 * Nothing requires fromDate to precede toDate or requires toDate to be set, so a null end date
	 * passes through unchanged.
	 */
	private LocalDateTime fromDate;
	private String jobTitle;
	private LocalDateTime toDate;
	
	public Guid getEmployeeExperienceID() {
		return employeeExperienceID;
	}
	public void setEmployeeExperienceID(Guid employeeExperienceID) {
		this.employeeExperienceID = employeeExperienceID;
	}
	public Guid getEmployeeID() {
		return employeeID;
	}
	public void setEmployeeID(Guid employeeID) {
		this.employeeID = employeeID;
	}
	public String getEmployer() {
		return employer;
	}
	public void setEmployer(String employer) {
		this.employer = employer;
	}
	public LocalDateTime getFromDate() {
		return fromDate;
	}
	public void setFromDate(LocalDateTime fromDate) {
		this.fromDate = fromDate;
	}
	public String getJobTitle() {
		return jobTitle;
	}
	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}
	public LocalDateTime getToDate() {
		return toDate;
	}
	public void setToDate(LocalDateTime toDate) {
		this.toDate = toDate;
	}

}
