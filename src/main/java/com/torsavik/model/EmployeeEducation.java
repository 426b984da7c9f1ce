/*
 * Describes one education entry for an employee. It is linked to the employee through employeeID
 * and identified on its own by employeeEducationID. Fields are plain data with direct getters and
 * setters; they start null and are stored as passed, with no validation.
 */
package com.torsavik.model;

import org.joda.time.LocalDateTime;
import org.odata4j.core.Guid;

public class EmployeeEducation {
	/**
	 * Joda LocalDateTime with no time zone, kept exactly as set; any zone conversion is up to the
	 * caller.
	 */
	private LocalDateTime awardedDate;
	private String educationDegree;
	private String educationFaculty;
	private String educationMajor;
	private String educationPlace;
	private Guid employeeEducationID;
	private Guid employeeID;
	/**
	 * A free-form String; the class attaches no ordering and no fixed set of values to it.
	 */
	private String level;
	
	public Guid getEmployeeEducationID() {
		return employeeEducationID;
	}
	public void setEmployeeEducationID(Guid employeeEducationID) {
		this.employeeEducationID = employeeEducationID;
	}
	public Guid getEmployeeID() {
		return employeeID;
	}
	public void setEmployeeID(Guid employeeID) {
		this.employeeID = employeeID;
	}
	public LocalDateTime getAwardedDate() {
		return awardedDate;
	}
	public void setAwardedDate(LocalDateTime awardedDate) {
		this.awardedDate = awardedDate;
	}
	public String getEducationDegree() {
		return educationDegree;
	}
	public void setEducationDegree(String educationDegree) {
		this.educationDegree = educationDegree;
	}
	public String getEducationFaculty() {
		return educationFaculty;
	}
	public void setEducationFaculty(String educationFaculty) {
		this.educationFaculty = educationFaculty;
	}
	public String getEducationMajor() {
		return educationMajor;
	}
	public void setEducationMajor(String educationMajor) {
		this.educationMajor = educationMajor;
	}
	public String getEducationPlace() {
		return educationPlace;
	}
	public void setEducationPlace(String educationPlace) {
		this.educationPlace = educationPlace;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
}
