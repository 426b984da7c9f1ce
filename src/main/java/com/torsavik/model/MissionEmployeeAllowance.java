/*
 * Mutable holder for one employee's place on a mission: keys for the entry and for the employee,
 * the employee's code, name, unit and office contacts, the actual start and end as Joda
 * LocalDateTime values, and three text fields. Its accessors only read and write, so a null field,
 * or an end before the start, passes through as given.
 */
package com.torsavik.model;

import org.joda.time.LocalDateTime;
import org.odata4j.core.Guid;

/**
 * One companion on a mission. The contact fields are filled from the local employee table;
 * destination, description and mission are written by name through HRMCommon.setProperty.
 */
public class MissionEmployeeAllowance {
	
	/**
	 * Key of this companion entry, separate from employeeID, which keys the employee it is about.
	 */
	private Guid employeeMissionAllowanceID;
	private Guid employeeID;
	private String employeeCode;
	private String fullName;
	private String organizationUnitName;
	private String officeTel;
	private String mobile;
	private String officeEmail;
	/**
	 * factStartDate and factEndDate are set independently; nothing here orders them or requires
	 * either one.
	 */
	private LocalDateTime factStartDate;
	private LocalDateTime factEndDate;
	/**
	 * Renaming destination, description or mission, or their setters, breaks the code that writes
	 * them by name, and the compiler does not catch it.
	 */
	private String destination;
	private String description;
	private String mission;
	
	public Guid getEmployeeMissionAllowanceID() {
		return employeeMissionAllowanceID;
	}
	public void setEmployeeMissionAllowanceID(Guid employeeMissionAllowanceID) {
		this.employeeMissionAllowanceID = employeeMissionAllowanceID;
	}
	public Guid getEmployeeID() {
		return employeeID;
	}
	public void setEmployeeID(Guid employeeID) {
		this.employeeID = employeeID;
	}
	public String getEmployeeCode() {
		return employeeCode;
	}
	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getOrganizationUnitName() {
		return organizationUnitName;
	}
	public void setOrganizationUnitName(String organizationUnitName) {
		this.organizationUnitName = organizationUnitName;
	}
	public String getOfficeTel() {
		return officeTel;
	}
	public void setOfficeTel(String officeTel) {
		this.officeTel = officeTel;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getOfficeEmail() {
		return officeEmail;
	}
	public void setOfficeEmail(String officeEmail) {
		this.officeEmail = officeEmail;
	}
	public LocalDateTime getFactStartDate() {
		return factStartDate;
	}
	public void setFactStartDate(LocalDateTime factStartDate) {
		this.factStartDate = factStartDate;
	}
	public LocalDateTime getFactEndDate() {
		return factEndDate;
	}
	public void setFactEndDate(LocalDateTime factEndDate) {
		this.factEndDate = factEndDate;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getMission() {
		return mission;
	}
	public void setMission(String mission) {
		this.mission = mission;
	}

}
