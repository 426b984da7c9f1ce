/*
 * On each broadcast it asks HRMCommon's shared alarm object to schedule the birthday alarm again
 * for this context, since Android drops set alarms on reboot.
 */
package com.torsavik.notification.birthday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsavik.common.HRMCommon;

/**
 * Re-arms the daily birthday alarm after a reboot (its only intent is BOOT_COMPLETED).
 * BirthDayReceiver enables this receiver when it sets the alarm and disables it when it cancels it.
 */
public class BirthDayBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		HRMCommon.getAlarm().setAlarm(context);
	}
}
