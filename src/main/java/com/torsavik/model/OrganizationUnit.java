/*
 * Holds one unit's Guid key, code, display name, mISACode path and a further map path string; its
 * accessors only read and write, with no check of the path's form.
 */
package com.torsavik.model;

import org.odata4j.core.Guid;

/**
 * One organization unit. mISACode is the "/"-separated path of the unit; children share
 * their parent's path as a prefix. "Orgnization" is spelled as the service sends it.
 */
public class OrganizationUnit {
	
	private Guid orgnizationUnitID;
	private String organizationUnitCode;
	private String organizationUnitName;
	/**
	 * Because a child's path starts with its parent's, a unit at 01/02 has children such as
	 * 01/02/05, and a prefix test on this field picks out a whole branch, the unit itself
	 * included.
	 */
	private String mISACode;
	private String organizationUnitMapPath;
	
	public Guid getOrgnizationUnitID() {
		return orgnizationUnitID;
	}
	public void setOrgnizationUnitID(Guid orgnizationUnitID) {
		this.orgnizationUnitID = orgnizationUnitID;
	}
	public String getOrganizationUnitCode() {
		return organizationUnitCode;
	}
	public void setOrganizationUnitCode(String organizationUnitCode) {
		this.organizationUnitCode = organizationUnitCode;
	}
	public String getOrganizationUnitName() {
		return organizationUnitName;
	}
	public void setOrganizationUnitName(String organizationUnitName) {
		this.organizationUnitName = organizationUnitName;
	}
	public String getMISACode() {
		return mISACode;
	}
	public void setMISACode(String mISACode) {
		this.mISACode = mISACode;
	}
	public String getOrganizationUnitMapPath() {
		return organizationUnitMapPath;
	}
	public void setOrganizationUnitMapPath(String organizationUnitMapPath) {
		this.organizationUnitMapPath = organizationUnitMapPath;
	}

}
