/*
 * Holds an Integer permission value, a misaCodes string and two flags behind getters and setters.
 * The flags are Boolean objects rather than primitives, so an unset flag reads as null and must be
 * null-checked before unboxing.
 */
package com.torsavik.model;

public class PermissionMobile{
	
	private Integer permission;
	private String misaCodes;
	private Boolean allowSalary;
	private Boolean allowEmployeeProfile;
	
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
	
	
}
