/*
 * Holds one request's values (application identity, user profile, device and OS details, view
 * name, address and push identifiers) as mutable fields, each with a getter and setter. Objects
 * are either built empty and filled through setters, or filled all at once through the full
 * constructor. No method checks or transforms a value, so what goes in is exactly what comes out.
 */
package vn.com.cyretro.ismaclibrary;

public class RequestEntity {
	/**
	 * Fields have package visibility, so classes in this package can read or write them directly
	 * without the accessors, and any rule later added to a setter would not cover those writes.
	 */
	String RequestID;
	String ApplicationID;
	String ApplicationVersion;
	String UUID;
	int UserAge;
	int UserGender;
	String UserLanguage;
	String UserCountry;
	String UserProvince;
	String DeviceBrandName;
	String DeviceModel;
	String OSName;
	String OSVersion;
	String DeviceScreenResolution;
	String DeviceScreenColor;
	String NetworkPovicer;
	String DeviceInputType;
	String WPPushNotificationUri;
	String ViewName;
	String IP;
	String GCMDeviceID;

	/**
	 * Leaves every String field null and the two int fields at 0 until setters run.
	 */
	public RequestEntity() {
	}

	/**
	 * Assigns each argument to the field in the same position. Because most parameters are
	 * adjacent Strings, swapping two at a call site still compiles and silently stores values in
	 * the wrong fields. The last argument, gcmDVID, fills GCMDeviceID.
	 */
	public RequestEntity(String requestID, String applicationID,
			String applicationVersion, String uUID, int userAge,
			int userGender, String userLanguage, String userCountry,
			String userProvince, String deviceBrandName, String deviceModel,
			String oSName, String oSVersion, String deviceScreenResolution,
			String deviceScreenColor, String networkPovicer,
			String deviceInputType, String wPPushNotificationUri,
			String viewName, String iP, String gcmDVID) {
		RequestID = requestID;
		ApplicationID = applicationID;
		ApplicationVersion = applicationVersion;
		UUID = uUID;
		UserAge = userAge;
		UserGender = userGender;
		UserLanguage = userLanguage;
		UserCountry = userCountry;
		UserProvince = userProvince;
		DeviceBrandName = deviceBrandName;
		DeviceModel = deviceModel;
		OSName = oSName;
		OSVersion = oSVersion;
		DeviceScreenResolution = deviceScreenResolution;
		DeviceScreenColor = deviceScreenColor;
		NetworkPovicer = networkPovicer;
		DeviceInputType = deviceInputType;
		WPPushNotificationUri = wPPushNotificationUri;
		ViewName = viewName;
		IP = iP;
		GCMDeviceID = gcmDVID;
	}

	/**
	 * Returns null unless the full constructor or setGCMDeviceID has supplied a value.
	 */
	public String getGCMDeviceID() {
		return GCMDeviceID;
	}

	public void setGCMDeviceID(String gCMDeviceID) {
		GCMDeviceID = gCMDeviceID;
	}

	public String getRequestID() {
		return RequestID;
	}

	public void setRequestID(String requestID) {
		RequestID = requestID;
	}

	public String getApplicationID() {
		return ApplicationID;
	}

	public void setApplicationID(String applicationID) {
		ApplicationID = applicationID;
	}

	public String getApplicationVersion() {
		return ApplicationVersion;
	}

	public void setApplicationVersion(String applicationVersion) {
		ApplicationVersion = applicationVersion;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uUID) {
		UUID = uUID;
	}

	/**
	 * Age is a primitive int, so an unset age reads as 0 and cannot be told apart from an explicit
	 * 0.
	 */
	public int getUserAge() {
		return UserAge;
	}

	public void setUserAge(int userAge) {
		UserAge = userAge;
	}

	/**
	 * As with age, an unset gender reads back as 0.
	 */
	public int getUserGender() {
		return UserGender;
	}

	public void setUserGender(int userGender) {
		UserGender = userGender;
	}

	public String getUserLanguage() {
		return UserLanguage;
	}

	public void setUserLanguage(String userLanguage) {
		UserLanguage = userLanguage;
	}

	public String getUserCountry() {
		return UserCountry;
	}

	public void setUserCountry(String userCountry) {
		UserCountry = userCountry;
	}

	public String getUserProvince() {
		return UserProvince;
	}

	public void setUserProvince(String userProvince) {
		UserProvince = userProvince;
	}

	public String getDeviceBrandName() {
		return DeviceBrandName;
	}

	public void setDeviceBrandName(String deviceBrandName) {
		DeviceBrandName = deviceBrandName;
	}

	public String getDeviceModel() {
		return DeviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		DeviceModel = deviceModel;
	}

	public String getOSName() {
		return OSName;
	}

	public void setOSName(String oSName) {
		OSName = oSName;
	}

	public String getOSVersion() {
		return OSVersion;
	}

	public void setOSVersion(String oSVersion) {
		OSVersion = oSVersion;
	}

	public String getDeviceScreenResolution() {
		return DeviceScreenResolution;
	}

	public void setDeviceScreenResolution(String deviceScreenResolution) {
		DeviceScreenResolution = deviceScreenResolution;
	}

	public String getDeviceScreenColor() {
		return DeviceScreenColor;
	}

	public void setDeviceScreenColor(String deviceScreenColor) {
		DeviceScreenColor = deviceScreenColor;
	}

	public String getNetworkPovicer() {
		return NetworkPovicer;
	}

	public void setNetworkPovicer(String networkPovicer) {
		NetworkPovicer = networkPovicer;
	}

	public String getDeviceInputType() {
		return DeviceInputType;
	}

	public void setDeviceInputType(String deviceInputType) {
		DeviceInputType = deviceInputType;
	}

	public String getWPPushNotificationUri() {
		return WPPushNotificationUri;
	}

	/**
	 * Stored as given; nothing checks that the value is a well-formed URI.
	 */
	public void setWPPushNotificationUri(String wPPushNotificationUri) {
		WPPushNotificationUri = wPPushNotificationUri;
	}

	public String getViewName() {
		return ViewName;
	}

	public void setViewName(String viewName) {
		ViewName = viewName;
	}

	public String getIP() {
		return IP;
	}

	/**
	 * Stored as a plain string with no format check, so any text, including null, is accepted.
	 */
	public void setIP(String iP) {
		IP = iP;
	}

}
