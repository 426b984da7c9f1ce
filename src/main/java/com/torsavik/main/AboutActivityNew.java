package com.torsavik.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseActivity;
import com.torsavik.lib.HRMCache;

import java.util.Calendar;

public class AboutActivityNew extends BaseActivity {

	private String START_YEAR = "2012";

	ImageButton btnBack;
	
	private TextView tvCopyright;

	private View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The inherited flag is set before the switch, so it is true even when a tap falls
			// through to default.
			blnStartIntent = true;
			Intent intent = null;
			switch (v.getId()) {
			case R.id.lnShareFB:
				HRMCommon.shareOnFaceBook(v.getContext());
				break;
			case R.id.lnWebsite:
				try {
					// The opened address is rebuilt from the cache on each tap, so it matches the
					// text shown under websiteName as long as the cached company code has not
					// changed.
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getWebsiteName()));					
					v.getContext().startActivity(intent);
				} catch (Exception e) {
					HRMCommon.handleException(e);
				}
				break;

				case R.id.productor:
					try {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
						v.getContext().startActivity(intent);
					} catch (Exception e) {
						HRMCommon.handleException(e);
					}
					break;
			default:
				break;
			}
		}
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		try {
			// Set right after super.onCreate, this picks the enter animation for this screen's
			// opening transition.
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			// Gan file layout
			setContentView(R.layout.activity_about_new);
			
			String versionName = "";
			
			TextView txtVersionName = (TextView) findViewById(R.id.txtVersionName);
			// getPackageInfo can throw here; the catch below would then skip every later step,
			// leaving the buttons without listeners.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			txtVersionName.setText(getResources()
					.getString(R.string.Version) + ": " + versionName);
			
			findViewById(R.id.btnBack).setOnClickListener(onClick_Back);
			findViewById(R.id.lnWebsite).setOnClickListener(onClick);
			findViewById(R.id.productor).setOnClickListener(onClick);
			findViewById(R.id.lnShareFB).setOnClickListener(onClick);

			tvCopyright = (TextView) findViewById(R.id.tvCopyright);			
			tvCopyright.setText(getCopyright());
			
			TextView websiteName = (TextView) findViewById(R.id.websiteName);			
			websiteName.setText(getWebsiteName());
			
			
		} catch (Exception e) {
			HRMCommon.handleException(e);
		}

	}
	private View.OnClickListener onClick_Back = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
			// Called after onBackPressed, so the left-slide animation replaces the default closing
			// transition.
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		}
	};

	/**
	 * Lay ve thong tin copyright
	 * 
	 * @return start year and current year, separated by "-"
	 * 
	 */
	private String getCopyright() {
		String copyright;
		Calendar cal = Calendar.getInstance();
		// With START_YEAR of 2012 and a device calendar at year Y, the result is "2012-Y".
		copyright = START_YEAR + "-" + cal.get(Calendar.YEAR);

		return copyright;
	}
	
	/**
	 * Lay ve ten website url
	 * 
	 * @return website url built from the cached company code
	 * 
	 */
	private String getWebsiteName() {
		String websiteName = "https://" + HRMCache.getSingleton().getString(
				"company_code", "") + ".hrmportal.example";

		return websiteName;
	}

}
