/*
 * Retargets each received intent at MISANotificationService in this app's package, keeping its
 * extras, and starts that service while holding a wake lock.
 */
package com.torsavik.notification.pushnotification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM push and hands it to MISANotificationService, keeping the device awake until
 * the service calls completeWakefulIntent.
 */
public class MISANotificationBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(),
				MISANotificationService.class.getName());
		startWakefulService(context, intent.setComponent(comp));
		// Marks the broadcast as handled with RESULT_OK for the sender.
		setResultCode(Activity.RESULT_OK);
	}
}
