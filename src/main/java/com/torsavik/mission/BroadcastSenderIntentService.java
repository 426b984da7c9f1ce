/*
 * Handles each queued intent on the IntentService worker thread by sending an in-process broadcast
 * with action "reload"; the incoming intent's contents are ignored.
 */
package com.torsavik.mission;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastSenderIntentService extends IntentService  {

	    public BroadcastSenderIntentService () {
	        super(
	        		BroadcastSenderIntentService.class.getSimpleName());
	      
	    }

	    @Override
	    protected void onHandleIntent(Intent intent) {
	         
	        // send completion intent
	    	Intent intentBase = new Intent();
	    	// Receivers must register for this exact action string to get the broadcast.
	    	intentBase.setAction("reload");
	    	LocalBroadcastManager.getInstance(this).sendBroadcast(intentBase);
	    }
}
