package com.torsavik.lib;

/**
 * Holds the tags and constants of HRM 
 *
 */
public class HRMConstant {
	/** Employee Tab Tag */
	public static final String EMPLOYEE_TAG = "employeeTab";
	/** Employee Detail Tag */
	public static final String EMPLOYEE_DETAIL_TAG = "employeeDetail";
	/** Department tag */
	public static final String DEPARTMENT_TAG = "Department";
	/** Report tag */
	public static final String REPORT_TAG = "reportTab";
	/** Setting tag */
	public static final String SETTING_TAG = "settingTab";
	/** Setting About tag */
	public static final String SETTING_ABOUT_TAG = "Setting_About";
	/** Birthday tag */
	public static final String BIRTHDAY_TAG ="birthdayTab";
	
	public static final String ESS_TAG = "essTab";
	
	/** Action tags */
	public static final String ACTION_ACTION = "action";
	public static final String EMAIL_ACTION = "email";
	public static final String SMS_ACTION = "sms";
	public static final String CANCEL_ACTION = "cancel";
	
	/** Log in progress */
	public static final int LOG_IN_PROGRESS = 0;
	/** Load data progress */
	public static final int LOAD_DATA_PROGRESS = 1;
	/** Male */
	public static final int MALE = 0;
	/** Female */
	public static final int FEMALE = 1;
	
	/**
	 * HRMCache stores the birthday notification settings as JSON under this preference key.
	 * Renaming it makes settings already saved unreachable, and the default object is returned
	 * instead.
	 */
	public static final String NotificationBirthDayParam ="NotificationBirthDayParam_HRM";
    	

}
