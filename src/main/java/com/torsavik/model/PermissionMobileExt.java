/*
 * Holds the same four fields as PermissionMobile plus an allowContact flag, but neither class
 * extends the other. A value of one cannot stand in for the other, so copying between them means
 * calling each getter and setter in turn. All fields start as null, including the Boolean flags.
 */
package com.torsavik.model;

public class PermissionMobileExt{
	
	private Integer permission;
	private String misaCodes;
	private Boolean allowSalary;
	private Boolean allowEmployeeProfile;
	private Boolean allowContact;
	
	public Integer getPermission() {
		return permission;
	}
	public void setPermission(Integer permission) {
		this.permission = permission;
	}
	public String getMisaCodes() {
		return misaCodes;
	}
	public void setMisaCodes(String misaCodes) {
		this.misaCodes = misaCodes;
	}
	public Boolean getAllowSalary() {
		return allowSalary;
	}
	public void setAllowSalary(Boolean allowSalary) {
		this.allowSalary = allowSalary;
	}
	public Boolean getAllowEmployeeProfile() {
		return allowEmployeeProfile;
	}
	public void setAllowEmployeeProfile(Boolean allowEmployeeProfile) {
		this.allowEmployeeProfile = allowEmployeeProfile;
	}
	public Boolean getAllowContact() {
		return allowContact;
	}
	public void setAllowContact(Boolean allowContact) {
		this.allowContact = allowContact;
	}
	
}
