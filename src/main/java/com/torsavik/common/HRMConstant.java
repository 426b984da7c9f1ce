/*
 * Holds the app's shared constants in one class: integer result and status codes, byte
 * identifiers, and string keys. Nothing here runs logic and every member is static. For a string
 * key only its text matters to whoever reads it, and several texts differ from their constant
 * names (RATING is "RatingMISAHRM", ESS_ContactInfo is "ESS_ContactInfoName"). Changing a key's
 * text therefore changes which entry it reaches, even when the name stays the same.
 */
package com.torsavik.common;

public class HRMConstant {
	

	/*Loại trả về của kết quả login*/
    public static final int AT_USERPASS_INCORRECT = -1;
    /**
     * Every failure code here is negative and success is the only positive value, so a result
     * below zero always means the login did not succeed.
     */
    public static final int AT_URL_INCORRECT = -2;
    public static final int AT_LESS_CONNECTION = -3;
    public static final int AT_ERROR = -4;
    public static final int AT_SUCCESS = 1;
    
    /*Check xem user có quyền liên quan đến cái gì*/
    public static final int ON = 1;
    /**
     * OFF is -1 rather than 0, so a value of 0 matches neither ON nor OFF.
     */
    public static final int OFF = -1;

	/*Paremetter dùng trong Bitdata khi chuyển qua activity NotBirthDay*/
    public static final String FirstWithTen = "FirstWithTen";
    
    public static final String INDEX_RATING_HRM = "INDEX_RATING_HRM";
    public static final String RATING = "RatingMISAHRM";
    public static final String AutoNavigate = "AutoNavigate";
    public static final String IgnoreUnicode = "IgnoreUnicode";
    
	/*Mã Org và tên Org dùng để filter ở Birthday và Notif khi đăng nhập*/
    public static final String ORGFilterCode = "ORGFilterCode";
    public static final String ORGFilterName = "ORGFilterName";
    
    public static final String USER_FULLNAME = "USER_FULLNAME";
    public static final String USER_ORGNAME = "USER_ORGNAME";    
    
    // ESS
    public static final String ESS_Address="ESS_Address";
    public static final String ESS_ContactInfo="ESS_ContactInfoName";
    public static final String USERID="USERID";
    public static final String EMPID="EMPID";
    
    //Absense
    public static final String SubstituteID = "SubstituteID";
    public static final String SubstituteName = "SubstituteName";
    public static final String  MissionApproverID = "MissionApproverID";
    public static final String MissionApproverName = "MissionApproverName";
    public static final String  AttendanceReasonID = "AttendanceReasonID";
    public static final String AttendanceReasonName = "AttendanceReasonName";
    public static final String AttendanceReportID = "AttendanceReportID";
    public static final String AttendanceReportName = "AttendanceReportName";
    
    //Report
    public static final String Report_Time = "Report_Time";
    public static final String Report_Year = "Report_Year";
    public static final String Report_Criteria = "Report_Criteria";
    /**
     * These counter keys cannot be rebuilt from their names: CountCheckingAbsense_Notify maps to
     * "CountCheckingAbsenseNotify" without the underscore, while the mission keys use a "Count_"
     * prefix.
     */
    public static final String CountCheckingAbsense_Notify = "CountCheckingAbsenseNotify";
    public static final String CountPendingAbsense_Notify = "CountPendingAbsenseNotify";
    public static final String CountBirthDay_Notify = "CountBirthDayNotify";
    public static final String CountApprovingMission_Notify = "Count_ApprovingMission_Notify";    
   
    public static final String CountRemidingMission_Notify = "Count_RemidingMission_Notify";    
    /**
     * SelectOrg_Completed is an int code, not a key; its value 100 lies outside both the -4..1
     * result codes and the 1..3 widget options.
     */
    public static final int 	SelectOrg_Completed = 100;
        
    
    
    // Widget Birthday
    public static final String OPTION_BIRTHDATE = "OPTION_BIRTHDATE";
    /**
     * CONTACT and BIRTHDATE sit beside the menu bytes REPORT, ESS, ABOUT, SETTING and LOGOUT;
     * together their values step by five from 0 to 30.
     */
    public static final byte CONTACT = 0;
 
    public static final String VERSION_APP = "3.2";    
	
	/*Option của Widget*/
    public static final int TODAY = 1;
    public static final int THISWEEK = 2;
    public static final int THISMONTH = 3;
    
	/*Setting gọi NotificationService*/
    public static final String NOTIFICATION = "NOTIFICATION_HRM";
    
	/*Setting lưu key search trong Contact*/
    public static final String KEYSEARCH = "KEYSEARCH";
    
    /**
     * VERSION_DB is key text, while VERSIONDB further down holds the number 27; they are separate
     * constants.
     */
    public static final String VERSION_DB = "VERSION_DB";
	/*Setting gán Pending Indent index hiện tại của Birthday*/
    public static final String CurrentDate_BirthDate = "CurrentDate_BirthDate";
    public static final String Report_orgid = "Report_orgid";
    public static final String  Report_orgmisacode = "Report_orgmisacode";
    public static final String Report_orgname = "Report_orgname";
    public static final String Report_By = "Report_By";
    public static final String UpdateLatestData = "UpdateLatestData";
    public static final String isListBirthDate = "isListBirthDate";
    // Shortcut 
    public final static byte BIRTHDATE = 5;
   
  

 	/**
 	 * Sucess is 1 and every failure is negative, from -1 (NotNetwork) to -4 (LoginFail); these
 	 * values overlap the AT_ codes, so a number alone does not tell which group produced it.
 	 */
 	public final static int InitDataFail = -2;
 	public final static int Sucess = 1;
 	public final static int NotNetwork = -1;

 	public final static int LoginFail = -4;
 	public final static int NotPermission = -3;

 	public final static int VERSIONDB = 27;


    // Name picklist check
    public static final String mscLevelPickList = "Level";
    public static final String mscCertificateLevelPickList = "CertificateLevel";
    public static final byte UpdateStatus =10;
    
    public static final byte REPORT = 10;
	public static final byte ABOUT = 20;
	public static final byte LOGOUT = 30;
	public static final byte SETTING = 25;
	public static final byte ESS = 15;
	/**
	 * These birthday-reminder fields are static but not final, so any code can reassign them at
	 * run time and every reader in the process sees the change.
	 */
	public static String HourOfBirthDay = "HourOfBirthDayHRM";
	public static String MinuteOfBirthDay = "MinuteOfBirthDayHRM";
	public static int DefautHourOfBirthDay = 8; // Default 8:00 AM
	public static int DefaultMinuteOfBirthDay = 0; 
	public static String MessageBirthDay = "MessageBirthDayHRM";
	public static String IsNotificationBirthDayOn = "IsNotificationBirthDayOnHRM";
	public static String LastNotificationBirthDay = "LastNotificationBirthDayHRM";
}
