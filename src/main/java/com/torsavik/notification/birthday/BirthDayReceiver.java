/*
 * Each time the daily alarm fires, this receiver builds a comma-separated list of employees whose
 * birth date is today in the configured organization and records the time in the cache. If the
 * list is not empty, it passes the list to BirthDaySchedulingService under a wake lock. setAlarm
 * reads NotifiBirthDayParam from the cache and schedules a repeating RTC_WAKEUP broadcast back to
 * this receiver, then enables BirthDayBootReceiver. cancelAlarm rebuilds an equal PendingIntent
 * (same target class, request code and flags) so the cancel matches the scheduled alarm, then
 * disables BirthDayBootReceiver.
 */
package com.torsavik.notification.birthday;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.torsavik.common.HRMCommon;
import com.torsavik.common.HRMConstant;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.Employee;
import com.torsavik.model.HRMDataController;

import java.util.ArrayList;
import java.util.Calendar;

public class BirthDayReceiver  extends WakefulBroadcastReceiver {
	
	private AlarmManager alarmMgr;
	private PendingIntent alarmIntent;

	private static final int REQUEST_CODE = 11111;
	private static final int FLAG = 11111;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			// getMessageBirthDay returns an empty string when no one matches and null when the
			// lookup throws.
			String msg = getMessageBirthDay(context);
			// write last time to cache
			HRMCache.getSingleton().putLong(HRMConstant.LastNotificationBirthDay, Calendar.getInstance().getTimeInMillis());
			
			// Both an empty and a null message skip the service, so no wake lock is taken on days
			// without birthdays; the timestamp above is written either way.
			if (msg != null && msg.length() > 0){
				Intent startServiceIntent = new Intent(context, BirthDaySchedulingService.class);			
		    	 startServiceIntent.putExtra(HRMConstant.MessageBirthDay, msg);
		    	 
		    	 // startWakefulService keeps a wake lock held until BirthDaySchedulingService
		    	 // calls completeWakefulIntent with this same intent.
		    	 startWakefulService(context, startServiceIntent);
			}
	     			       
		 } catch (Exception e){
			 HRMCommon.handleException(e);
		 }		
	}
		
	/**
	 * Builds the message by fetching the day's contacts and joining their full names: employees
	 * "A" and "B" give "A, B, ", and the trailing separator is then cut to "A, B".
	 */
	private String getMessageBirthDay(Context context){
		 String ret = "";
		 try{
			NotifiBirthDayParam param = HRMCache.getSingleton().getNotifiBirthDayParam();
			
			Calendar cal = Calendar.getInstance();
			int day = cal.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH counts January as 0, so adding 1 turns March into 3 for the data
			// query.
			int month = cal.get(Calendar.MONTH) + 1;
			 
			HRMDataController data = new HRMDataController();
			// Today's day of month is passed for both day arguments, together with the month and
			// the organization code stored in the settings.
			ArrayList<Object> emps = data.getAllContactByBithDate_Org(day, day, month, param.getOrgCode());
			
			int hour = param.getHour(); 
			int min = param.getMinute();
			
			if (hour < 0)
				hour = HRMConstant.DefautHourOfBirthDay;
			if (min < 0)
				min = HRMConstant.DefaultMinuteOfBirthDay;
			
			if (emps != null && emps.size() > 0){
				for(Object obj : emps){
		 			Employee emp = (Employee) obj;
		 			
		 			ret += emp.getFullName() + ", "; 
		 		}
				
				// Only reached after at least one name was appended, so the string is at least two
				// characters long and the final ", " can be removed.
				ret = ret.substring(0, ret.length()-2);
			}
			 
		 } catch (Exception e){
			 ret = null;
			 HRMCommon.handleException(e);
		 }
		
		 return ret;
	}
	 
	/**
	 * Does nothing when notifications are off. A negative hour or minute in the settings means
	 * unset and falls back to the HRMConstant defaults, the same rule openTimePicker uses.
	 */
	public void setAlarm(Context context){
		 try{
				 NotifiBirthDayParam  param = HRMCache.getSingleton().getNotifiBirthDayParam();
				 if (param.isNotificationOn()){
					 				 
					 alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					
					 Intent intent = new Intent(context, BirthDayReceiver.class);
				     
					 // Request code, flags and target intent must stay identical to cancelAlarm,
					 // or cancel will not find this alarm.
					 alarmIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, FLAG);
				   
					 Calendar calendar = Calendar.getInstance();
					
					 int hour = param.getHour();
					 int min  = param.getMinute();
					 if (hour < 0)
						 hour = HRMConstant.DefautHourOfBirthDay;
					 if (min < 0)
						 min = HRMConstant.DefaultMinuteOfBirthDay;
					 
					 long currentsec = calendar.getTimeInMillis();
					 Log.d("CurrentTime", String.valueOf(calendar.getTimeInMillis()));					 
					 Log.d("CurrentH", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
					 Log.d("CurrentM", String.valueOf(calendar.get(Calendar.MINUTE)));
					 
					 calendar.set(Calendar.HOUR_OF_DAY, hour);
					 calendar.set(Calendar.MINUTE, min);
					 // Seconds are fixed at 5, but milliseconds keep the current value, so the
					 // trigger lands a fraction of a second after hh:mm:05.
					 calendar.set(Calendar.SECOND, 5);
					 
					 Log.d("CurrentTime1", String.valueOf(calendar.getTimeInMillis()));	
					 Log.d("CurrentH1", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
					 Log.d("CurrentM1", String.valueOf(calendar.get(Calendar.MINUTE)));
					 
					// Example: it is now 09:30 and the time is set to 08:00, so 08:00:05 today is
					// earlier than now and one day is added, giving 08:00:05 tomorrow.
					long notifiTime = calendar.getTimeInMillis();
					// if the time has already passed today, start tomorrow
					if (notifiTime < currentsec)
						notifiTime += AlarmManager.INTERVAL_DAY;
					 
				     // After the first trigger the alarm repeats every INTERVAL_DAY.
				     alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, notifiTime,
				                     AlarmManager.INTERVAL_DAY, alarmIntent);
				     
				     // Enable {@code BirthDayBootReceiver} to automatically restart the alarm when the
				     // device is rebooted.
				     ComponentName receiver = new ComponentName(context, BirthDayBootReceiver.class);
				     PackageManager pm = context.getPackageManager();
	
				     long sec = notifiTime - currentsec ;
				     int h = (int)(sec / (3600 * 1000));
				     int m = (int)(sec / (60 * 1000)) % 60 ;
				     int s = (int)(sec / (1000)) % 60 ;
				     
				     pm.setComponentEnabledSetting(receiver,
				                       PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				                       PackageManager.DONT_KILL_APP);				     
				 }				
			
	   	}catch(Exception e){
	   		HRMCommon.handleException(e); 
	   	}	      
	 }

	 /**
	  * Runs even when no alarm was set: the cancel then finds nothing to remove, and the boot
	  * receiver is still disabled.
	  */
	 public void cancelAlarm(Context context) {
		 
	     // If the alarm has been set, cancel it.
		alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent(context, BirthDayReceiver.class);
		
		alarmIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, FLAG);
        
	    if (alarmMgr!= null) {  	     
	        alarmMgr.cancel(alarmIntent);
	     }        
	
	     // Disable {@code BirthDayBootReceiver} so that it doesn't automatically restart the
	     // alarm when the device is rebooted.
	     ComponentName receiver = new ComponentName(context, BirthDayBootReceiver.class);
	     PackageManager pm = context.getPackageManager();
	
	     pm.setComponentEnabledSetting(receiver,
	                              PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
	                              PackageManager.DONT_KILL_APP);
	 }

	 
}
