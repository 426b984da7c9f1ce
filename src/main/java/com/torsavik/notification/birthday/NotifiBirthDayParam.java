/*
 * Holds the reminder's on/off switch, its time and its unit filter as plain fields whose
 * initializers give a new instance the defaults: switched on, default time, every unit.
 */
package com.torsavik.notification.birthday;

/**
 * Birthday reminder settings, kept as JSON by HRMCache. A negative hour or minute means the
 * default time (HRMConstant.DefautHourOfBirthDay:DefaultMinuteOfBirthDay); an empty orgCode
 * covers every unit.
 */
public class NotifiBirthDayParam {
	private boolean notificationOn = true;
	private int hour = -1;
	private int minute = -1;
	/**
	 * timeName is display text kept apart from hour and minute; setting one never changes the
	 * other, so callers must keep them in step.
	 */
	private String timeName = "08:00";
	private String orgCode = "";
	/**
	 * orgName is the display text paired with orgCode, and is also set separately.
	 */
	private String orgName = "Tất cả";

	public boolean isNotificationOn() {
		return notificationOn;
	}

	public void setNotificationOn(boolean notificationOn) {
		this.notificationOn = notificationOn;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public String getTimeName() {
		return timeName;
	}

	public void setTimeName(String timeName) {
		this.timeName = timeName;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
}
