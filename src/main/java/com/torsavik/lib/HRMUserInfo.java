/*
 * Holds one user's login details and role as values fixed at construction, with getters and no
 * setters.
 */
package com.torsavik.lib;

public class HRMUserInfo {

	private String mCompanyCode;
	private String mUserName;
	private String mPassword;
	private int mRole;
	private String mPermissionMisaCodes;
	
	public HRMUserInfo(String mCompanyCode, String mUserName, String mPassword, int mRole, String mPermissionCodes) {
		super();
		this.mCompanyCode = mCompanyCode;
		this.mUserName = mUserName;
		this.mPassword = mPassword;
		this.mRole = mRole;
		// The parameter mPermissionCodes is stored as mPermissionMisaCodes and read back through
		// getmPermissionMisaCodes.
		this.mPermissionMisaCodes = mPermissionCodes;
	}
	
	public String getmCompanyCode() {
		return mCompanyCode;
	}
	public String getmUserName() {
		return mUserName;
	}
	public String getmPassword() {
		return mPassword;
	}
	public int getmRole() {
		return mRole;
	}
	public String getmPermissionMisaCodes() {
		return mPermissionMisaCodes;
	}

	/**
	 * Role codes as ints; the constructor accepts any int as mRole without checking it against
	 * these.
	 */
	public static class HRMUserRole {
		public static final int HR = 1;
		public static final int Employe = 2;
		public static final int HR_ESS = 4;
	}
}
