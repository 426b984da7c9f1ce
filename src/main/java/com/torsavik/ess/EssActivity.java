/*
 * Serves as the self-service menu: four table rows each open a sub-screen, and a password panel
 * sits in front of the salary table. onCreate looks up views and attaches listeners once. Each
 * onResume calls initialize to reset what is visible, then shows per-user badge counts read from
 * HRMCache. OnDone and onOpenYourPermission share one password check; a match swaps the lock panel
 * for the salary table. isAutoViewSalary turns true on a match or when a sub-screen returns, and
 * false on a mismatch or a pause.
 */
package com.torsavik.ess;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseActivity;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.lib.HRMUtil;
import com.torsavik.main.MainActivity;
import com.torsavik.mission.MissionActivity;

public class EssActivity extends BaseActivity implements HRMCommon.MainHeaderDelegate{
	/**
	 * khai báo biến
	 */
	TableRow tbUpdateProfile,tbAbsense,tbViewSalary,tbEmpMission;
	EditText txtLockPass;
	TextView txtLockTitle,txtCountAbsense,txtCountMission;
	TableLayout tbSalaryProfile;
	LinearLayout lnLockScreen;
	Button btnAccept;
	/**
	 * A boxed Boolean that stays null until onCreate sets it to false; this class writes it in
	 * several places but never reads it.
	 */
	Boolean isAutoViewSalary;
	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null and the
		// setOnClickListener calls throw.
		setContentView(R.layout.ess);
		
		// Set before any view lookup; what this inherited flag controls is decided in
		// BaseActivity.
		blnNotUsePassCode=true;
		/**
		 * khởi tạo header
		 */
		tbUpdateProfile=(TableRow)findViewById(R.id.tbUpdateProfile);
		tbUpdateProfile.setOnClickListener(onEssClick);
		
		tbAbsense=(TableRow)findViewById(R.id.tbAbsense);
		tbAbsense.setOnClickListener(onEssClick);
		
		
		tbViewSalary=(TableRow)findViewById(R.id.tbViewSalary);
		tbViewSalary.setOnClickListener(onEssClick);
		
		tbSalaryProfile=(TableLayout)findViewById(R.id.tbSalaryProfile);
		lnLockScreen=(LinearLayout)findViewById(R.id.lnLockScreen);
		
		tbEmpMission=(TableRow)findViewById(R.id.tbEmpMission);
		tbEmpMission.setOnClickListener(onEssClick);
		
		txtLockTitle=(TextView)findViewById(R.id.txtLockTitle);
		txtLockPass=(EditText)findViewById(R.id.txtLockPass);
		btnAccept=(Button)findViewById(R.id.btnAccept);
		btnAccept.setOnClickListener(onOpenYourPermission);
		isAutoViewSalary=false;
		txtLockPass.setOnEditorActionListener(OnDone);
		txtCountAbsense=(TextView)findViewById(R.id.txtCountAbsense);
		txtCountMission=(TextView)findViewById(R.id.txtCountMission);
	}
	/**
	 * Runs on every resume, so both badges start hidden and reappear only when their cached count
	 * is above zero; it also hides the lock panel and Accept button and shows the salary table.
	 */
	private void initialize() {		
		txtCountMission.setVisibility(View.GONE);
		txtCountAbsense.setVisibility(View.GONE);
		lnLockScreen.setVisibility(View.GONE);
		btnAccept.setVisibility(View.GONE);	
		tbSalaryProfile.setVisibility(View.VISIBLE);
		
	}
	
	
	/**
	 * check the lock password when the editor action is done
	 */
	private TextView.OnEditorActionListener OnDone=new TextView.OnEditorActionListener(){

		@Override
		public boolean onEditorAction(TextView v, int arg1, KeyEvent arg2) {
			// The expected password is read from the cache key "PassToProfile" plus the lowercased
			// user name, so user_name "Nam" gives the key "PassToProfilenam"; any exception during
			// the lookup is logged and a generic error notice is shown.
			try {
				HRMCache.getSingleton();
				if (txtLockPass.getText().toString().equals(HRMCommon.getStringFromCache("PassToProfile" + HRMCommon.getStringFromCache("user_name").toLowerCase()))) {
					// This hides the lock screen and button and shows the salary table.
					lnLockScreen.setVisibility(View.GONE);
					btnAccept.setVisibility(View.GONE);
					tbSalaryProfile.setVisibility(View.VISIBLE);	
					HRMCommon.hideSoftInputFromWindow(v);
					isAutoViewSalary=true;
				} else {					
					// A wrong password leaves the lock panel visible and puts an error text in its
					// title.
					txtLockTitle.setText("Mật khẩu không chính xác");
					isAutoViewSalary=false;
				}
			} catch (Exception ex) {
				// The log tag is built by reflection from the enclosing class and method of
				// anonymous Object subclasses, so no name is written by hand.
				MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName()+"."+new Object(){}.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
				
			}
			// Returning false leaves the editor action unconsumed, so the keyboard's default
			// handling for that action still runs.
			return false;
		}};
	
		/**
		 * Runs the same check as OnDone for the Accept button, so the two blocks have to be
		 * changed together.
		 */
		private View.OnClickListener onOpenYourPermission = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					HRMCache.getSingleton();
					if (txtLockPass.getText().toString().equals(HRMCommon.getStringFromCache("PassToProfile" + HRMCommon.getStringFromCache("user_name").toLowerCase()))) {
						lnLockScreen.setVisibility(View.GONE);
						btnAccept.setVisibility(View.GONE);
						tbSalaryProfile.setVisibility(View.VISIBLE);	
						HRMCommon.hideSoftInputFromWindow(v);
						isAutoViewSalary=true;
					} else {					
						txtLockTitle.setText("Mật khẩu không chính xác");
						isAutoViewSalary=false;
					}
				} catch (Exception ex) {
					MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName()+"."+new Object(){}.getClass().getEnclosingMethod().getName(), ex);
					HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
					
				}
			}
		};
		
		private View.OnClickListener onEssClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Each row opens its screen only when HRMUtil.checkNetwork passes; otherwise
					// it shows a notification and opens nothing.
					switch (v.getId()) {
					case R.id.tbUpdateProfile:
						if(HRMUtil.checkNetwork()){
							// Three rows set MainActivity.blnUsing before launching, while the
							// salary row sets the inherited blnStartIntent instead.
							MainActivity.blnUsing=true;
							Intent pro= new Intent(v.getContext(),EssProfileActivity.class);
							// Every row uses request code 1; onActivityResult does not look at it.
							startActivityForResult(pro, 1);
						}
						else
							HRMCommon.ShowNotifation(v.getContext(), "Không có kết nối mạng, vui lòng kiểm tra lại.");
						break;
					case R.id.tbAbsense:
						if(HRMUtil.checkNetwork()){
							MainActivity.blnUsing=true;
							Intent absense= new Intent(v.getContext(),EssdayoffActivity.class);
							startActivityForResult(absense, 1);
						}
						else
							HRMCommon.ShowNotifation(v.getContext(), "Không có kết nối mạng, vui lòng kiểm tra lại.");
						break;
					case R.id.tbViewSalary:
						if(HRMUtil.checkNetwork()){
							// Clears the shared static salary comment data before
							// EssSalaryActivity starts, so a later visit does not begin with
							// values from an earlier one.
							HRMCommon.dataComentSalary=null;
							blnStartIntent=true;
							Intent salary= new Intent(v.getContext(),EssSalaryActivity.class);
							startActivityForResult(salary, 1);
						}
						else
							HRMCommon.ShowNotifation(v.getContext(), "Không có kết nối mạng, vui lòng kiểm tra lại.");
						break;						
						case R.id.tbEmpMission:
							if(HRMUtil.checkNetwork()){
								MainActivity.blnUsing=true;
								Intent mission= new Intent(v.getContext(), MissionActivity.class);
								startActivityForResult(mission, 1);
							}
							else
								HRMCommon.ShowNotifation(v.getContext(), "Không có kết nối mạng, vui lòng kiểm tra lại.");
							break;						
					default:
						break;
					}
				} catch (Exception ex) {
					MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName()+"."+new Object(){}.getClass().getEnclosingMethod().getName(), ex);
					HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
				}
			}
			
		};
	
		@Override
		protected void onPause() {	
			isAutoViewSalary=false;
			super.onPause();			
		}
		
		@Override
		public void onBackPressed() {
			// Back goes home through HRMCommon.goHome instead of the default finish, because
			// super.onBackPressed is not called.
			HRMCommon.goHome(this);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Any sub-screen that returns sets the flag to true, whatever its requestCode,
			// resultCode or data.
			isAutoViewSalary=true;
		}
		
		@Override
		protected void onResume() {
			initialize();
			HRMCache ca=HRMCache.getSingleton();
			String userName=HRMCommon.getStringFromCache("user_name");
			// The key is the user name followed by a fixed suffix, e.g. "nam" becomes
			// "namCountCheckingAbsenseNotify"; a count of zero or less leaves the badge hidden by
			// initialize.
			int count = ca.getInt(userName+"CountCheckingAbsenseNotify");
			if(count>0)
			{
				txtCountAbsense.setVisibility(View.VISIBLE);				
				txtCountAbsense.setText(String.valueOf(count));
			}
			count =  ca.getInt(userName+"Count_ApprovingMission_Notify");
			if(count>0)
			{
				txtCountMission.setVisibility(View.VISIBLE);				
				txtCountMission.setText(String.valueOf(count));
			}
			// Passes null, so this activity does not register itself as the header delegate even
			// though it implements it; onfilter and onAction below are empty.
			HRMCommon.setHeaderDelegate(null);
			super.onResume();			
		}

		@Override
		public void onfilter() {
			
		}
		@Override
		public void onAction() {
		}
	
}
