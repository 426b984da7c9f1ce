package com.torsavik.lib;

import com.torsavik.model.Employee;

import java.util.ArrayList;

/**
 * Singleton class to hold some application user's info, flag...etc. 
 *
 */
@SuppressWarnings("unused")
public class HRMSession  {
	private String mHrmUri;
	private ArrayList<Employee> mAllEmployee;
	private HRMUserInfo mUserInfo;
	private int mVersionData = 0;
	private static HRMSession uniqueSession;
	
	/**
	 * Constructor 
	 */
	private HRMSession() {
		
	}
	/**
	 * Get the singleton instance of HRMSession  
	 * 
	 * @return an instance of the class HRMSession
	 */
	public static HRMSession getSingleton() {
		if (uniqueSession == null) {
			uniqueSession = new HRMSession();
			// A new session starts with version 1, because increaseVersionData only increments
			// the counter.
			uniqueSession.increaseVersionData();
		}
		
		return uniqueSession;
	}
	//reset session
	public void resetSession() {
		mUserInfo = null;
		mHrmUri = null;
		// Clearing the static field makes the next getSingleton build a fresh session. References
		// already held still point to this cleared one.
		uniqueSession = null;
		mAllEmployee = null;
	}
	
	public void increaseVersionData () {
		++mVersionData;
	}
	
	public HRMUserInfo getUserInfo() {
		return mUserInfo;
	}
	public void setUserInfo(HRMUserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	}
	public String getHrmUri() {
		return mHrmUri;
	}
	public void setHrmUri(String mHrmUri) {
		this.mHrmUri = mHrmUri;
	}
	
	public synchronized ArrayList<Employee> getmAllEmployee() {
		return mAllEmployee;
	}

	public synchronized int getVersionData() {
		return mVersionData;
	}
}
