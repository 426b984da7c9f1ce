/*
 * Bean of one employee Guid and five emergency-contact strings, with unchecked getters and
 * setters, so each value starts null and keeps whatever was set last.
 */
package com.torsavik.model;

import org.odata4j.core.Guid;

/**
 * Emergency contact of one employee. The fields are read by name through
 * HRMCommon.getProperty, so their names match the form's view ids.
 */
public class EmployeeEssemergency {
	
	private Guid employeeID;
	/**
	 * Every string field carries the emergency prefix, so these names, and the view ids matched to
	 * them, differ from the same kinds of field in EmployeeEsscontact.
	 */
	private String emergencyContactName;
	/**
	 * The relationship is kept as plain text here, with no relationship id alongside it.
	 */
	private String emergencyRelationshipName;
	private String emergencyContactTel;
	private String emergencyContactMobile;
	private String emergencyContactAddress;
	
	public Guid getEmployeeID() {
		return employeeID;
	}
	public void setEmployeeID(Guid employeeID) {
		this.employeeID = employeeID;
	}
	public String getEmergencyContactName() {
		return emergencyContactName;
	}
	public void setEmergencyContactName(String emergencyContactName) {
		this.emergencyContactName = emergencyContactName;
	}
	public String getEmergencyRelationshipName() {
		return emergencyRelationshipName;
	}
	public void setEmergencyRelationshipName(String emergencyRelationshipName) {
		this.emergencyRelationshipName = emergencyRelationshipName;
	}
	public String getEmergencyContactTel() {
		return emergencyContactTel;
	}
	public void setEmergencyContactTel(String emergencyContactTel) {
		this.emergencyContactTel = emergencyContactTel;
	}
	public String getEmergencyContactMobile() {
		return emergencyContactMobile;
	}
	public void setEmergencyContactMobile(String emergencyContactMobile) {
		this.emergencyContactMobile = emergencyContactMobile;
	}
	public String getEmergencyContactAddress() {
		return emergencyContactAddress;
	}
	public void setEmergencyContactAddress(String emergencyContactAddress) {
		this.emergencyContactAddress = emergencyContactAddress;
	}

}
