/*
 * Has getters only, as Gson fills the fields by reflection; a reply with no status reads as 0,
 * which is not done.
 */
package com.torsavik.notification.pushnotification;

/**
 * Reply of the push register and unregister calls, read with Gson: status 1 means done.
 */
public class PushObjectResult {
	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
