/*
 * Groups an employee's native and temporary addresses under the employee's Guid. Each address is
 * split into address, province and country strings. There is no record identifier of its own, so
 * employeeID is what ties an instance to an employee. Setting one address group never touches the
 * other, and every field may stay null.
 */
package com.torsavik.model;

import org.odata4j.core.Guid;

public class EmployeeEssaddress {
	
	private Guid employeeID;
	/**
	 * The native and temporary fields run in parallel, but nothing keeps them consistent. A caller
	 * copying one address into the other must set all three fields.
	 */
	private String nativeAddress;
	private String nativeCountry;
	private String nativeProvince;
	private String temporaryAddress;
	private String temporaryCountry;
	private String temporaryProvince;
	
	public Guid getEmployeeID() {
		return employeeID;
	}
	public void setEmployeeID(Guid employeeID) {
		this.employeeID = employeeID;
	}
	public String getNativeAddress() {
		return nativeAddress;
	}
	public void setNativeAddress(String nativeAddress) {
		this.nativeAddress = nativeAddress;
	}
	public String getNativeCountry() {
		return nativeCountry;
	}
	public void setNativeCountry(String nativeCountry) {
		this.nativeCountry = nativeCountry;
	}
	public String getNativeProvince() {
		return nativeProvince;
	}
	public void setNativeProvince(String nativeProvince) {
		this.nativeProvince = nativeProvince;
	}
	public String getTemporaryAddress() {
		return temporaryAddress;
	}
	public void setTemporaryAddress(String temporaryAddress) {
		this.temporaryAddress = temporaryAddress;
	}
	public String getTemporaryCountry() {
		return temporaryCountry;
	}
	public void setTemporaryCountry(String temporaryCountry) {
		this.temporaryCountry = temporaryCountry;
	}
	public String getTemporaryProvince() {
		return temporaryProvince;
	}
	public void setTemporaryProvince(String temporaryProvince) {
		this.temporaryProvince = temporaryProvince;
	}

}
