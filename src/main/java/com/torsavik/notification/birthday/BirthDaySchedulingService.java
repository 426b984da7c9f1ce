/*
 * Runs when BirthDayReceiver starts it. It reads the birthday message from the intent extra and
 * posts a high-priority notification that opens MainActivity. It then releases the receiver's wake
 * lock. Before posting, it stores the AutoNavigate and OPTION_BIRTHDATE values in the cache.
 */
package com.torsavik.notification.birthday;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.HRMConstant;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.MainActivity;

public class BirthDaySchedulingService extends IntentService {

	public static final int NOTIFICATION_ID = 111;
	private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder; 
    
    public BirthDaySchedulingService() {
        super("SchedulingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {    	    	
    	try{
    		String msg = intent.getExtras().getString(HRMConstant.MessageBirthDay);
         
    		// sendNotification catches its own exceptions, so completeWakefulIntent is still
    		// reached if posting fails. It must run to release the wake lock taken by
    		// startWakefulService.
    		sendNotification(msg);
                
    		BirthDayReceiver.completeWakefulIntent(intent);	
    	} catch (Exception e){
    		HRMCommon.handleException(e);
    	}
    }

    private void sendNotification(String msg) {
    	try{ 		
    		mNotificationManager = (NotificationManager)
               this.getSystemService(Context.NOTIFICATION_SERVICE);
    		
    		HRMCache.getSingleton().putInt("AutoNavigate", HRMConstant.BIRTHDATE);    		
    		HRMCache.getSingleton().putInt("OPTION_BIRTHDATE", HRMConstant.TODAY);
    		
    		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class), 0);
    		
    		// BigTextStyle shows the full list of names when the notification is expanded. The
    		// content text is the line shown when it is collapsed.
    		NotificationCompat.Builder mBuilder = 
                new NotificationCompat.Builder(this)
	    		.setSmallIcon(R.drawable.icon)
	    		.setContentTitle(getString(R.string.BirthDayTitle))
	    		.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(msg))
	    		.setContentText(msg);   		
    		
    		mBuilder.setContentIntent(contentIntent);
    		mBuilder.setAutoCancel(true); // delete it when touch
    		mBuilder.setPriority(Notification.PRIORITY_MAX).setVibrate(new long[0]);
    		
    		mBuilder.setTicker(msg);
    		mBuilder.setDefaults(Notification.DEFAULT_ALL);
    		
    		// With a fixed id, a new day's notification replaces the previous one if it is still
    		// showing.
    		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    	} catch (Exception e){
    		HRMCommon.handleException(e);
    	}
    }
}
