/*
 * Keeps one lazily created shared instance that fetches a GCM registration token and records it in
 * the app's shared HRMCache. getDeviceTokenAndStoreFromGCM asks GCM for a token and compares it
 * with the cached one. Only when the two differ does it store the new token and reset the
 * REGISTER_NOTIFICATION_SUCCESS flag to false.
 */
package com.torsavik.notification.pushnotification;

import android.util.Log;

import com.torsavik.common.HRMCommon;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.HRMApplication;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/***********************************
 * Common notification functions
 ***********************************/
public class MISANotificationCommon {
	// region properties

	private static MISANotificationCommon shareNotificationCommon;
	private HRMCache cache;
	private GoogleCloudMessaging gcm;
	// endregion

	// region Public methods
	public static MISANotificationCommon getInstance() {
		// Created on the first call and reused afterwards, so the cache and GCM client below live
		// on this one object.
		if (shareNotificationCommon == null) {
			shareNotificationCommon = new MISANotificationCommon();
		}
		return shareNotificationCommon;
	}

	/**
	 * Return cache data
	 * 
	 * @return the shared cache
	 */
	public HRMCache getCache() {
		if (cache == null) {
			cache = HRMCache.getSingleton();
		}
		return cache;
	}

	/**
	 * luu device token
	 * 
	 */
	public void getDeviceTokenAndStoreFromGCM() {
		try {
			// The GCM client is built once, from the application context rather than an activity.
			if (gcm == null) {
				gcm = GoogleCloudMessaging
						.getInstance(HRMApplication.getHRMApplicationContext());
			}

			// Project id tren Google developer gui push
			String deviceToken = gcm
					.register(MISANotificationConstant.SENDER_ID);

			Log.d("deviceToken", deviceToken);
			String cacheToken = getCache().getString(
					MISANotificationConstant.DEVICE_TOKEN, "");
			// On first run the cached token is the empty default, so any token is stored; an
			// unchanged token leaves both the token and the flag as they are.
			if (deviceToken != null && !deviceToken.equals(cacheToken)) {
				getCache().putString(MISANotificationConstant.DEVICE_TOKEN,
						deviceToken);
				getCache().putBoolean(
						MISANotificationConstant.REGISTER_NOTIFICATION_SUCCESS,
						false);
			}
		} catch (Exception ex) {
			// Any failure, including one from register, goes to HRMCommon.handleException and is
			// not rethrown.
			HRMCommon.handleException(ex);
		}
	}
	// #endregion
}
