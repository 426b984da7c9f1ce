/*
 * Base activity that asks for the pass code when a screen comes back after the app was left, and
 * offers loading-dialog and toast helpers. onPause decides whether the next resume should prompt:
 * a pause caused by back, finish or blnStartIntent clears the shared pass-code flag in HRMCommon,
 * and any other pause raises it. onResume opens RequestPassCode in input mode when that flag is
 * raised and the cached per-user setting allows it. blnNotUsePassCode turns both steps off for a
 * screen.
 */
package com.torsavik.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.torsavik.common.HRMCommon;
import com.torsavik.common.MISALoadDialog;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.RequestPassCode;

public class BaseActivity extends Activity
{

	/**
	 * Trạng thái nút back
	 */
	protected boolean blnBackPress = false;

	/**
	 * Trạng thái start intent
	 */
	protected boolean blnStartIntent = false;

	/**
	 * Chỉ chuyển mã pin cho 1 số màn hình hệ thống
	 */
	protected boolean blnNotUsePassCode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		
		// The per-user setting is keyed by AllowViewProfile plus the lowercased cached user name,
		// and it counts as false when absent.
		if(!blnNotUsePassCode && HRMCache.getSingleton().getBoolean("AllowViewProfile" + HRMCommon.getStringFromCache("user_name").toLowerCase(), false) && HRMCommon.getPassCode())
		{
			Intent intent = new Intent(getApplicationContext(), RequestPassCode.class);
			intent.putExtra("CreatePassCode", false);
			intent.putExtra("InputPassCode", true);
			intent.putExtra("ChangePassCode", false);
			startActivity(intent);	
		}
		
		super.onResume();
	
	}


	@Override
	protected void onPause()
	{
		if(!blnNotUsePassCode)
		{
			
			HRMCommon.setPassCode(false);
			// Leaving through back or finish, or with blnStartIntent set, keeps the flag false;
			// only other pauses set it.
			if(!blnBackPress && !blnStartIntent)
			{
				HRMCommon.setPassCode(true);
				
			}
			
			// Both markers are reset so each pause is judged only by what happened since the
			// previous one.
			blnBackPress = false;
			blnStartIntent = false;
		}
		super.onPause();
	}

	@Override
	public void onBackPressed()
	{
		blnBackPress = true;
		super.onBackPressed();
	}

	@Override
	public void finish()
	{
		blnBackPress = true;
		super.finish();

	}
	
	private MISALoadDialog pLoading;

	/**
	 * Show loading progess bar
	 * 
	 * @param text
	 */
	public void showLoading(String text)
	{
		try
		{
			// One dialog is created on first use and reused by later calls.
			if (pLoading == null)
			{
				pLoading = new MISALoadDialog(this);
			}
			pLoading.setMessage(text);
			pLoading.setCancelable(false);
			pLoading.show();
		} catch (Exception e)
		{
			HRMCommon.handleException(e);
		}
	}
	
	/**
	 * hide progress bar
	 */
	public void hideLoading()
	{
		try
		{
			if (pLoading != null)
			{
				pLoading.dismiss();
			}
		} catch (Exception e)
		{
			HRMCommon.handleException(e);
		}
	}
	
	/**
	 * Show message by id
	 * 
	 * @param messageID
	 */
	public void showMessage(int messageID)
	{
		try
		{
			this.showMessage(this.getString(messageID));
		} catch (Exception e)
		{
			HRMCommon.handleException(e);
		}
	}
	
	/**
	 * Show toast
	 * 
	 * @param message
	 */
	public void showMessage(String message)
	{
		try
		{

			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		} catch (Exception e)
		{
			HRMCommon.handleException(e);
		}
	}
}
