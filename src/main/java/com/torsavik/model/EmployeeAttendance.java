/*
 * Holds one attendance record for an employee as a mutable bean. Identifiers are OData Guid
 * values, names are strings, the period is a pair of Joda LocalDateTime values, and approval is an
 * Integer code. Every accessor reads or writes its field directly, with no validation and no
 * copying. Null is accepted for every field, and nothing checks that fromDate comes before toDate.
 * Only check starts with a value, false; every other field stays null until it is set.
 */
package com.torsavik.model;

import org.joda.time.LocalDateTime;
import org.odata4j.core.Guid;

public class EmployeeAttendance {
	/**
	 * Typed as Object, so the getter returns whatever was stored, unconverted, and callers must
	 * inspect or cast it before using it as a number.
	 */
	private Object absentDayNo;
	/**
	 * Integer rather than int, so null means not yet set. The class gives no meaning to any
	 * particular code value.
	 */
	private Integer approved;
	private Guid attendanceID;
	private Guid attendanceTypeID;
	private String attendanceTypeName;
	private String description;
	private Guid employeeID;
	private String employeeName;
	/**
	 * LocalDateTime carries no time zone, so any zone handling belongs to the caller. Nothing ties
	 * this value to toDate.
	 */
	private LocalDateTime fromDate;
	private String jobPositionName;
	/**
	 * Kept as a String, unlike the Guid identifiers around it, so it is stored and compared as
	 * text.
	 */
	private String listRelationShipID;
	private String listRelationShipName;
	private String orgnizationUnitName;
	private Guid reportToID;
	private String reportToName;
	private Guid substituteID;
	private String substituteName;
	private LocalDateTime toDate;
	/**
	 * Boxed Boolean set to false so a fresh record reads as unchecked rather than null.
	 * setCheck(null) can still make it null, so callers that unbox it should allow for that.
	 */
	private Boolean check = false;
	
	public Boolean getCheck() {
		return check;
	}
	public void setCheck(Boolean check) {
		this.check = check;
	}
	public Object getAbsentDayNo() {
		return absentDayNo;
	}
	public void setAbsentDayNo(Object absentDayNo) {
		this.absentDayNo = absentDayNo;
	}
	public Integer getApproved() {
		return approved;
	}
	public void setApproved(Integer approved) {
		this.approved = approved;
	}
	public Guid getAttendanceID() {
		return attendanceID;
	}
	public void setAttendanceID(Guid attendanceID) {
		this.attendanceID = attendanceID;
	}
	public Guid getAttendanceTypeID() {
		return attendanceTypeID;
	}
	public void setAttendanceTypeID(Guid attendanceTypeID) {
		this.attendanceTypeID = attendanceTypeID;
	}
	public String getAttendanceTypeName() {
		return attendanceTypeName;
	}
	public void setAttendanceTypeName(String attendanceTypeName) {
		this.attendanceTypeName = attendanceTypeName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Guid getEmployeeID() {
		return employeeID;
	}
	public void setEmployeeID(Guid employeeID) {
		this.employeeID = employeeID;
	}
	public String getEmployeeName() {
		return employeeName;
	}
	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}
	public LocalDateTime getFromDate() {
		return fromDate;
	}
	public void setFromDate(LocalDateTime fromDate) {
		this.fromDate = fromDate;
	}
	public String getJobPositionName() {
		return jobPositionName;
	}
	public void setJobPositionName(String jobPositionName) {
		this.jobPositionName = jobPositionName;
	}
	public String getOrgnizationUnitName() {
		return orgnizationUnitName;
	}
	public void setOrgnizationUnitName(String orgnizationUnitName) {
		this.orgnizationUnitName = orgnizationUnitName;
	}
	public Guid getReportToID() {
		return reportToID;
	}
	public void setReportToID(Guid reportToID) {
		this.reportToID = reportToID;
	}
	public String getReportToName() {
		return reportToName;
	}
	public void setReportToName(String reportToName) {
		this.reportToName = reportToName;
	}
	public Guid getSubstituteID() {
		return substituteID;
	}
	public void setSubstituteID(Guid substituteID) {
		this.substituteID = substituteID;
	}
	public String getSubstituteName() {
		return substituteName;
	}
	public void setSubstituteName(String substituteName) {
		this.substituteName = substituteName;
	}
	public LocalDateTime getToDate() {
		return toDate;
	}
	public void setToDate(LocalDateTime toDate) {
		this.toDate = toDate;
	}
	public String getListRelationShipID() {
		return listRelationShipID;
	}
	public void setListRelationShipID(String listRelationShipID) {
		this.listRelationShipID = listRelationShipID;
	}
	public String getListRelationShipName() {
		return listRelationShipName;
	}
	public void setListRelationShipName(String listRelationShipName) {
		this.listRelationShipName = listRelationShipName;
	}

	
}
