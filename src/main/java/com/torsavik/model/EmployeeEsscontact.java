/*
 * Bean of one Guid id and eleven contact strings, with plain getters and setters. Nothing is
 * validated or trimmed, so whatever the service or form supplies is kept as it is, null included.
 */
package com.torsavik.model;

import org.odata4j.core.Guid;

/**
 * Contact data an employee may update. The fields are read by name through
 * HRMCommon.getProperty, so their names match the form's view ids.
 */
public class EmployeeEsscontact {
	
	private Guid employeeID;
	/**
	 * Phone and email come in pairs, a main value plus otherMobile and otherEmail, each stored as
	 * its own field.
	 */
	private String mobile;
	private String officeTel;
	private String officeEmail;
	private String homeTel;
	private String otherMobile;
	private String otherEmail;
	private String email;
	private String yahooID;
	private String skypeID;
	/**
	 * Accessor names capitalise the field's first letter, so gTalkID has getGTalkID and mSNID has
	 * getMSNID; a renamed field needs its accessors renamed in the same pattern.
	 */
	private String gTalkID;
	private String mSNID;
	
	public Guid getEmployeeID() {
		return employeeID;
	}
	public void setEmployeeID(Guid employeeID) {
		this.employeeID = employeeID;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getOfficeTel() {
		return officeTel;
	}
	public void setOfficeTel(String officeTel) {
		this.officeTel = officeTel;
	}
	public String getOfficeEmail() {
		return officeEmail;
	}
	public void setOfficeEmail(String officeEmail) {
		this.officeEmail = officeEmail;
	}
	public String getHomeTel() {
		return homeTel;
	}
	public void setHomeTel(String homeTel) {
		this.homeTel = homeTel;
	}
	public String getOtherMobile() {
		return otherMobile;
	}
	public void setOtherMobile(String otherMobile) {
		this.otherMobile = otherMobile;
	}
	public String getOtherEmail() {
		return otherEmail;
	}
	public void setOtherEmail(String otherEmail) {
		this.otherEmail = otherEmail;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getYahooID() {
		return yahooID;
	}
	public void setYahooID(String yahooID) {
		this.yahooID = yahooID;
	}
	public String getSkypeID() {
		return skypeID;
	}
	public void setSkypeID(String skypeID) {
		this.skypeID = skypeID;
	}
	public String getGTalkID() {
		return gTalkID;
	}
	public void setGTalkID(String gTalkID) {
		this.gTalkID = gTalkID;
	}
	public String getMSNID() {
		return mSNID;
	}
	public void setMSNID(String mSNID) {
		this.mSNID = mSNID;
	}

}
