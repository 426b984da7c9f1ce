/*
 * Settings screen for the birthday notification. It loads NotifiBirthDayParam from the cache into
 * param and shows its time and organization. The user can change the time with a TimePickerDialog,
 * or change the organization through SelectOrganizationActivity, whose result arrives in
 * onActivityResult. After each edit, checkAndUpdateUI compares param with the cached settings to
 * enable the update button. Any of the three buttons saves param to the cache, reschedules through
 * HRMCommon.getAlarm(), and closes the screen.
 */
package com.torsavik.notification.birthday;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.HRMConstant;
import com.torsavik.framework.BaseActivity;
import com.torsavik.lib.HRMCache;

public class NotificationBirthDayActivity extends BaseActivity{
	protected static final int REQUEST_SELECT_ORGANIZATION = 10;
	/** Notification setting -Birthdate */
	private TextView txtNotifiTime, txtNotifiOrg;
	private LinearLayout lnUpdateNotification ;
	private Button btnUpdateNotification, btnTurnOnNotification;
			
	private NotifiBirthDayParam param;
	
	private View.OnClickListener onButtonClick = new View.OnClickListener() { 
 
		@Override 
		public void onClick(View v) {
			// Cancel turns notifications off and removes the alarm; update and turn-on both turn
			// them on. Every branch then falls through to the save and reschedule below.
			switch (v.getId()) {
				case R.id.btnUpdateNotification:
				{
					param.setNotificationOn(true);
					break;
				}
				case R.id.btnCancelNotification:
				{

					param.setNotificationOn(false); 
					HRMCommon.getAlarm().cancelAlarm(v.getContext());
					break;
				} 
				case R.id.btnTurnOnNotification: 
				{
					param.setNotificationOn(true); 
					break;
				} 
			}
			
			// Must be saved before setAlarm, because BirthDayReceiver.setAlarm reads its hour,
			// minute and on flag from the cache, not from this activity.
			HRMCache.getSingleton().setNotifiBirthDayParam(param);
			setAlarm(v.getContext());
		
			Intent back = new Intent();
	    	// The constant is used as the result code here; it is not the request code.
	    	setResult(REQUEST_SELECT_ORGANIZATION, back);
	    	finish();
			
		}
		 
	}; 
	
	private View.OnClickListener onLinearClick = new View.OnClickListener() { 
		 
		@Override 
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.lnNotificationTime:
				{					
					openTimePicker(v.getContext());
					break;
				}

				case R.id.lnNotificationOrg:
				{
					// SelectOrganizationActivity.class is the activity class;
					// REQUEST_SELECT_ORGANIZATION is the request code.
					Intent send = new Intent(v.getContext(),SelectOrganizationActivity.class);
			    	// The current organization code is sent so the selection screen can highlight
			    	// it.
			    	send.putExtra("ORGFilterCode", param.getOrgCode());
			    	startActivityForResult(send,REQUEST_SELECT_ORGANIZATION);	    	
					break;
				}			
			}
		}
		 
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		
		setContentView(R.layout.notification_birthday_activity);		
		
		initView();
		// param must be loaded before updateNotificationUI reads it, and initView must run first
		// so the text views exist.
		initData();
		updateNotificationUI();
	}
	
	
	private void initView(){
		txtNotifiTime	= (TextView) findViewById(R.id.txtNotifiTime);
		txtNotifiOrg		= (TextView) findViewById(R.id.txtNotifiOrg);
		
		findViewById(R.id.lnNotificationTime)		.setOnClickListener(onLinearClick);	
		findViewById(R.id.lnNotificationOrg)			.setOnClickListener(onLinearClick);	
		
		lnUpdateNotification		= (LinearLayout) findViewById(R.id.lnUpdateNotification);
		
		btnUpdateNotification		= (Button) findViewById(R.id.btnUpdateNotification);
		btnTurnOnNotification		= (Button) findViewById(R.id.btnTurnOnNotification);
		
		findViewById(R.id.btnCancelNotification)		.setOnClickListener(onButtonClick);
		btnTurnOnNotification.setOnClickListener(onButtonClick);
		btnUpdateNotification		.setOnClickListener(onButtonClick);
			
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
			}
		});
		
	}
	
	private void initData(){
		
		param = HRMCache.getSingleton().getNotifiBirthDayParam(); 
	}
	
	private void updateNotificationUI(){
		txtNotifiTime.setText(param.getTimeName());
		txtNotifiOrg.setText(param.getOrgName());
		
		
		// While on, the update button stays disabled until checkAndUpdateUI sees a changed hour,
		// minute or organization.
		if (param.isNotificationOn()){
			lnUpdateNotification.setVisibility(View.VISIBLE);
			btnTurnOnNotification.setVisibility(View.GONE);
			
			btnUpdateNotification.setEnabled(false);
		} else {
			lnUpdateNotification.setVisibility(View.GONE);
			btnTurnOnNotification.setVisibility(View.VISIBLE);
		}
		
	}
	
	protected void openTimePicker(Context context){
		int hour = param.getHour();
		int min  = param.getMinute();
		
		// Negative values mean no time was chosen yet, so the dialog opens at the default hour and
		// minute.
		if (hour < 0)
			hour = HRMConstant.DefautHourOfBirthDay;
		if (min < 0)
			min = HRMConstant.DefaultMinuteOfBirthDay;
		TimePickerDialog tPickerDialog = new TimePickerDialog(context,new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker tPicker, int hourOfDay, int minute) {
					try {
						String sHour = String.valueOf(hourOfDay);
						String sMinute = String.valueOf(minute);
						// Zero-pads both parts, so 7 and 5 show as "07:05"; this string is also
						// saved as the time name.
						if (hourOfDay < 10) {
							sHour = "0" + sHour;
						}
						if (minute < 10) {
							sMinute = "0" + sMinute;
						}
						{
							String sTime = sHour + ":" + sMinute;
							txtNotifiTime.setText(sTime);
							
							param.setHour(hourOfDay);
							param.setMinute(minute);
							param.setTimeName(sTime);
							checkAndUpdateUI();
						}

					} catch (Exception e) {
						HRMCommon.handleException(e);
					}
				}
			}, hour, min, true);
			tPickerDialog.setTitle(getString(R.string.NotificationTime));
			tPickerDialog.show();				
	}
	
	/**
	 * Compares the edited param with the settings currently in the cache. The update button is
	 * enabled only when hour, minute or organization code differs.
	 */
	protected void checkAndUpdateUI(){
		
		NotifiBirthDayParam nbParam =  HRMCache.getSingleton().getNotifiBirthDayParam();
		if (nbParam.getHour() == param.getHour() 
				&& nbParam.getMinute() == param.getMinute()
				&& param.getOrgCode().equals(nbParam.getOrgCode()))
		{
			btnUpdateNotification.setEnabled(false);
		} else {
			btnUpdateNotification.setEnabled(true);
		}
	}
	
	/**
	 * Cancels before setting so the new time replaces the old schedule. When notifications are
	 * off, nothing happens here, because the cancel button already removed the alarm.
	 */
	protected void setAlarm(Context context){
		
		try{
			if (param.isNotificationOn())
			{
				// cancel old
				HRMCommon.getAlarm().cancelAlarm(context);
				
				// set new
				HRMCommon.getAlarm().setAlarm(context);				
			}
			

		} catch (Exception e)
		{
			HRMCommon.handleException(e);
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SELECT_ORGANIZATION) {
			// resultCode is not checked. Leaving the selection screen with back returns no data,
			// so param and the label stay unchanged.
			if(data!=null && data.getExtras()!= null){
				param.setOrgCode(data.getExtras().getString("ORGFilterCode"));
				param.setOrgName(data.getExtras().getString("ORGFilterName"));
				txtNotifiOrg.setText(param.getOrgName());
				
				checkAndUpdateUI();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
