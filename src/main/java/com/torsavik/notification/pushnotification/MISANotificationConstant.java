/*
 * Holds the GCM sender id and the two HRMCache keys under which the token and its registration
 * flag are kept.
 */
package com.torsavik.notification.pushnotification;

/***********************************
 * CHứa các hằng số cua notification
 ***********************************/
public class MISANotificationConstant {
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String DEVICE_TOKEN = "DEVICE_TOKEN_HRM";
	public static final String REGISTER_NOTIFICATION_SUCCESS = "REGISTER_NOTIFICATION_SUCCESS_HRM";
}
