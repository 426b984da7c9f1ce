/*
 * Turns incoming GCM messages into system notifications. onHandleIntent runs on the IntentService
 * worker thread for each intent handed over by the wakeful broadcast receiver. It reads the
 * numeric ObjectType and the alert text from the extras and passes them to the type dispatcher.
 * The dispatcher picks the target screen, title and notification ID, and the second
 * sendNotification builds and posts the notification. The finally block hands every intent back
 * through completeWakefulIntent, whatever the outcome.
 */
package com.torsavik.notification.pushnotification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.ess.EssdayoffActivity;
import com.torsavik.ess.Essdayoff_Absensed;
import com.torsavik.ess.Essdayoff_allow;
import com.torsavik.main.HRMApplication;
import com.torsavik.mission.MissionActivity;
import com.torsavik.mission.Mission_Aprove;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class MISANotificationService extends IntentService {

	/**
	 * Used as notification IDs: posting again with the same ID replaces the visible notification,
	 * so each ID keeps at most one of its group on screen.
	 */
	private static final int NOTIFICATION_MISSION_APPROVED = 9995;
	private static final int NOTIFICATION_MISSION = 9997;
	private static final int NOTIFICATION_ABSENCE_APPROVED = 9996;
	private static final int NOTIFICATION_ABSENCE = 9998;

	public MISANotificationService() {
		super("MISANotificationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			GoogleCloudMessaging gcm = GoogleCloudMessaging
					.getInstance(HRMApplication.getHRMApplicationContext());
			String messageType = gcm.getMessageType(intent);
			// Only regular data messages are shown; send-error and deleted-message types go
			// straight to the finally block.
			if (messageType.equals(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE)) {
				String pushNotificationKey = intent.getExtras().getString(
						"ObjectType");

				if (pushNotificationKey != null) {
					// A non-numeric ObjectType throws NumberFormatException, which is logged
					// below; zero or negative types are ignored.
					int notificationType = Integer.parseInt(pushNotificationKey);
					if (notificationType > 0) {
						intent.getExtras().toString();
						String content = intent.getExtras().getString("alert");
						Log.d("content", intent.getExtras().toString());
						sendNotification(content, notificationType);
					}
				}
			}
		} catch (Exception e) {
			Log.e("HandleNotification", e.toString());
		} finally {
			// Release the wake lock provided by the WakefulBroadcastReceiver.
			MISANotificationBroadcastReceiver.completeWakefulIntent(intent);
		}
	}

	/**
	 * Maps the type to a screen and title: 11 opens Essdayoff_allow, 21 Mission_Aprove, 12 and 13
	 * Essdayoff_Absensed, 22, 23 and 2 MissionActivity, and 1 EssdayoffActivity; any other
	 * positive type shows nothing. Types 1 and 11 share NOTIFICATION_ABSENCE, so a newer one
	 * replaces the older one on screen.
	 */
	private void sendNotification(String content, int notificationType) {
		Intent notifiIntent;
		if (notificationType == 11) {
			notifiIntent = new Intent(this, Essdayoff_allow.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the screen and delivers the
			// intent to it instead of stacking a new copy.
			notifiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			sendNotification(getString(R.string.CheckAbsence), content,
					notifiIntent, NOTIFICATION_ABSENCE);
		} else if (notificationType == 21) {
			notifiIntent = new Intent(this, Mission_Aprove.class);
			notifiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			sendNotification(getString(R.string.CheckMission), content,
					notifiIntent, NOTIFICATION_MISSION_APPROVED);
		}
		// notification đã duyệt.
		else if (notificationType == 12 || notificationType == 13) {
			notifiIntent = new Intent(this, Essdayoff_Absensed.class);
			notifiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			sendNotification(getString(R.string.Absence), content, notifiIntent,
					NOTIFICATION_ABSENCE_APPROVED);
		} else if (notificationType == 22 || notificationType == 23 || notificationType == 2) {
			notifiIntent = new Intent(this, MissionActivity.class);
			notifiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			sendNotification(getString(R.string.Mission), content, notifiIntent,
					NOTIFICATION_MISSION);
		} 
		else if (notificationType == 1)
		{
			
			notifiIntent = new Intent(this, EssdayoffActivity.class);
			notifiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			sendNotification(getString(R.string.Absence),
					content, notifiIntent, NOTIFICATION_ABSENCE);
		}

	}

	/*
	 * send the notification
	 */
	private void sendNotification(String title, String content, Intent intent,
			int ID) {
		// A missing alert text or title means no notification is posted.
		if (content == null || title == null) {
			return;
		}
		NotificationCompat.Builder mBuilder;
		try {
			// đánh dấu intent để màn hình mở ra biết là từ notification
			intent.putExtra("NOTIFICATION_HRM", true);
			NotificationManager mNotificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Request code 0 with FLAG_UPDATE_CURRENT: intents for the same screen match, so the
			// existing PendingIntent is reused with its extras replaced, while different screens
			// get separate PendingIntents.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder = new NotificationCompat.Builder(
					this)
					.setSmallIcon(R.drawable.icon)
					.setContentTitle(title)
					.setStyle(
							new NotificationCompat.BigTextStyle()
									.bigText(content))
					.setContentText(content);
			// set intent
			mBuilder.setContentIntent(contentIntent);
			// cho phép cancel
			mBuilder.setAutoCancel(true);

			mBuilder.setPriority(Notification.PRIORITY_MAX).setVibrate(
					new long[] {});

			mBuilder.setTicker(content);
			// set noti status
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
			// Posts under the group ID; DEFAULT_ALL set just above requests the default sound,
			// vibration and lights.
			mNotificationManager.notify(ID, mBuilder.build());
		} catch (Exception ex) {
			// A failure while building or posting is passed to HRMCommon.handleException and no
			// notification appears.
			HRMCommon.handleException(ex);
		}
	}
}
