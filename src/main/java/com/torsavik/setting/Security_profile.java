/*
 * Settings screen for the profile passcode. A per-user cache flag, key AllowViewProfile followed
 * by the lowercased user_name, decides what the screen shows and in which mode RequestPassCode is
 * opened. Both rows open RequestPassCode for a result; on return with data, updateSercurityStatus
 * rereads the flag and switches the on/off labels and the change-passcode row.
 */
package com.torsavik.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.RequestPassCode;

public class Security_profile extends BaseFormDetail {

	HRMCache cache;
	String strBeforePass, strAfterPass;
	Boolean isChangePass = false;
	Boolean isOff = true;
	Boolean isOn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		// Init data.
		cache = HRMCache.getSingleton();

		// Add event.
		findViewById(R.id.lnUsingPasscode).setOnClickListener(
				onSecurity_Click);
		
		findViewById(R.id.lnChangePasscode).setOnClickListener(
				onSecurity_Click);
		
		initData();
	}

	private void initData() {
		updateSercurityStatus();
	}
	
	/**
	 * Enables or disables a button and sets its text colour to the matching Enable or Disable
	 * colour resource.
	 */
	void setEnableForView(Button v, Boolean enable) {
		v.setEnabled(enable);
		if (enable)
			v.setTextColor(getResources().getColor(R.color.Enable));
		else
			v.setTextColor(getResources().getColor(R.color.Disable));
	}

	// Get layout.
	@Override
	public Integer getFormDetail() {
		return R.layout.security_code;
	}

	@Override
	public Object onLoadDetail() {
		return null;
	}

	@Override
	public void loadData() {

	}

	@Override
	public void fillDataToForm(Object dataItem) {

	}

	@Override
	public Boolean onSave() {
		return null;
	}

	@SuppressWarnings("static-access")
	private View.OnClickListener onSecurity_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.lnUsingPasscode:
					// Key example: user name Admin gives AllowViewProfileadmin. With the flag set
					// all three extras are false; without it CreatePassCode is true, so a passcode
					// is created first.
					if (cache.getBoolean("AllowViewProfile"
							+ HRMCommon.getStringFromCache("user_name").toLowerCase(), false)) {
						blnStartIntent = true;
						Intent i = new Intent(Security_profile.this,
								RequestPassCode.class);
						i.putExtra("CreatePassCode", false);
						i.putExtra("InputPassCode", false);
						i.putExtra("ChangePassCode", false);
						startActivityForResult(i, 1);
					} else {
						blnStartIntent = true;
						Intent i = new Intent(Security_profile.this,
								RequestPassCode.class);
						i.putExtra("CreatePassCode", true);
						i.putExtra("InputPassCode", false);
						i.putExtra("ChangePassCode", false);
						startActivityForResult(i, 1);
					}
					break;
				// This row is hidden by updateSercurityStatus while the flag is off, so change
				// mode is offered only once a passcode exists.
				case R.id.lnChangePasscode:
					blnStartIntent = true;
					Intent i = new Intent(Security_profile.this,
							RequestPassCode.class);
					i.putExtra("CreatePassCode", false);
					i.putExtra("InputPassCode", false);
					i.putExtra("ChangePassCode", true);
					startActivityForResult(i, 1);
					break;
				}
			} catch (Exception ex) {
				HRMCommon.ShowNotifation(v.getContext(), v.getResources()
						.getString(R.string.Error));
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A return without a data intent skips the refresh, leaving the labels as they were.
		if (data != null)
			updateSercurityStatus();
	}

	private void updateSercurityStatus() {
		if (cache.getBoolean("AllowViewProfile"
				+ HRMCommon.getStringFromCache("user_name").toLowerCase(), false)) {
			// INVISIBLE keeps the hidden view's space, so the layout does not shift when the state
			// changes.
			findViewById(R.id.txt_switch_off).setVisibility(View.INVISIBLE);
			findViewById(R.id.txt_switch_on).setVisibility(View.VISIBLE);
			findViewById(R.id.lnChangePasscode).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.txt_switch_off).setVisibility(View.VISIBLE);
			findViewById(R.id.txt_switch_on).setVisibility(View.INVISIBLE);
			findViewById(R.id.lnChangePasscode).setVisibility(View.INVISIBLE);

		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_left);
	}
}
