/*
 * Runs the settings screen: each table row or button opens another screen or triggers an action,
 * and the labels show values read from HRMCache. A shared click listener dispatches on view id.
 * Most branches set the static MainActivity.blnUsing before leaving this screen. "Load latest"
 * checks the network, asks for confirmation and then builds a LoginAction from the cached URL,
 * company code and credentials. Its outcome returns through onLogInFinished. The profile lock
 * screen and the birthday notification screen are started for a result under request codes 1 and
 * 10, and onActivityResult refreshes their on/off labels when they return.
 */
package com.torsavik.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.HRMConstant;
import com.torsavik.common.MISADialog;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.lib.HRMUtil;
import com.torsavik.main.AboutActivityNew;
import com.torsavik.main.LoginAction;
import com.torsavik.main.MainActivity;
import com.torsavik.notification.birthday.NotificationBirthDayActivity;

import vn.com.cyretro.ismaclibrary.ISMAC;
import vn.com.cyretro.ismaclibrary.UserISMAC;
import vn.com.cyretro.ismaclibrary.notification.NotificationActivity;

/**
 * The activity registers itself as the listener passed to LoginAction, so refresh results arrive
 * in onLogInFinished.
 */
public class SettingActivity extends FragmentActivity implements
		LoginAction.HRMLogInListener {
	// defined in xml.
	Button btnLoadLatest; 
	TextView txtLoadingResult;
	TableRow tbSMSPattern, tbAddToContact, tbAbout, tbSendError, tbNotice;
	LinearLayout lnAbout, lnLogout;
	
	TextView txtUpdateDate; // defined in xml.
	TextView txtUserName;
	TextView txtVersion;
	TextView txtURL;
	TableRow tbSettingLockProfile;
	TextView txtOnOffProfile;

	/**
	 * Fires when user click to turn on/of view my profile
	 */
	private View.OnClickListener onOnOffProfile = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			try {
				MainActivity.blnUsing = true;
				Intent itSettingLock = new Intent(view.getContext(),
						Security_profile.class);
				startActivityForResult(itSettingLock, 1);

			} catch (Exception ex) {
				MISALogManager
						.writeLog(
								new Object() {}.getClass().getEnclosingClass()
										.getSimpleName()
										+ "."
										+ new Object() {}.getClass()
												.getEnclosingMethod()
												.getName(), ex);
				HRMCommon.ShowNotifation(view.getContext(),
						view.getResources().getString(R.string.Error));
			}
		}
	};

	/**
	 * A single listener serves several rows and the load button; the switch on view id picks the
	 * action, and ids it does not match are ignored.
	 */
	private View.OnClickListener OnSettingClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			try {
				switch (view.getId()) {
				case R.id.tbSMSPattern:
					MainActivity.blnUsing = true;
					Intent itSMSTemplate = new Intent(view.getContext(),
							SMSTemplateActivity.class);
					startActivity(itSMSTemplate);
					break;

				case R.id.tbAddToContact:
					MainActivity.blnUsing = true;
					Intent itSettingConfigContact = new Intent(
							view.getContext(), ConfigAddContactActivity.class);
					startActivity(itSettingConfigContact);
					break;

				case R.id.tbAbout:
					MainActivity.blnUsing = true;
					Intent itAboutActivity = new Intent(view.getContext(),
							AboutActivityNew.class);
					startActivity(itAboutActivity);
					break;

				case R.id.tbSendError:
					MainActivity.blnUsing = true;
					// The collected log from MISALogManager is attached to the feedback, unlike
					// the plain feedback row, which sends an empty string.
					HRMCommon.feedBackToDeveloper(SettingActivity.this,
							MISALogManager.getLogToSend());
					break;

				case R.id.tbNotice:
					MainActivity.blnUsing = true;
					Intent itNoticeActivity = new Intent(view.getContext(),
							NotificationActivity.class);
					startActivity(itNoticeActivity);
					break;

				case R.id.btnLoadLatest:
					try {
						// The result label is hidden again before every attempt.
						txtLoadingResult.setVisibility(View.GONE);
						if (HRMUtil.checkNetwork()) {
							// The data is not reloaded at once; it only happens when the user
							// confirms in this dialog.
							final MISADialog dg = new MISADialog(
									view.getContext(),
									view.getContext()
											.getResources()
											.getString(
													R.string.msgLoadLatestWarning));

							dg.btnNo.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dg.Cancel();
								}
							});
							dg.btnYes.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									dg.Cancel();
									// The dialog is closed first, then the refresh starts.
									getlatestData();
								}
							});
							dg.ShowDialog();
						} else {
							HRMCommon.ShowMessageBox(view.getContext(),
									view.getResources().getString(
											R.string.message_no_network));
						}
					} catch (Exception ex) {
						// The inner catch handles failures in the load flow itself, so they get
						// their own message instead of the generic one from the outer catch.
						HRMCommon.ShowMessageBox(view.getContext(),
								"Có lỗi xảy ra, vui lòng liên hệ với Northwind.");
					}
					break;

				default:
					break;
				}
			} catch (Exception ex) {
				HRMCommon.ShowMessageBox(view.getContext(), "Vui lòng thử lại.");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		tbAbout = (TableRow) findViewById(R.id.tbAbout);
		tbAbout.setOnClickListener(OnSettingClick);
		tbSendError = (TableRow) findViewById(R.id.tbSendError);
		tbSendError.setOnClickListener(OnSettingClick);

		txtUpdateDate = (TextView) findViewById(R.id.txtUpdateDate);
		txtURL = (TextView) findViewById(R.id.txtURL);
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtVersion = (TextView) findViewById(R.id.txtVersion);
		btnLoadLatest = (Button) findViewById(R.id.btnLoadLatest);
		btnLoadLatest.setOnClickListener(OnSettingClick);
		txtLoadingResult = (TextView) findViewById(R.id.txtLoadingResult);
		txtLoadingResult.setVisibility(View.GONE);

		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// If the package lookup throws, the fixed text "3.2" is shown instead.
			txtVersion.setText(pInfo.versionName);
		} catch (Exception ex) {
			txtVersion.setText("3.2");
		}
		txtURL.setText(HRMCache.getSingleton().getString("service_uri"));
		txtUserName.setText(HRMCommon.getStringFromCache("user_name"));

		tbSettingLockProfile = (TableRow) findViewById(R.id.tbSettingLockProfile);
		txtOnOffProfile = (TextView) findViewById(R.id.txtOnOffProfile);
		tbSettingLockProfile.setOnClickListener(onOnOffProfile);

		// initialize() needs txtOnOffProfile, so it runs only after that view has been looked up.
		initialize();

		tbSMSPattern = (TableRow) findViewById(R.id.tbSMSPattern);
		tbSMSPattern.setOnClickListener(OnSettingClick);

		tbAddToContact = (TableRow) findViewById(R.id.tbAddToContact);
		tbAddToContact.setOnClickListener(OnSettingClick);

		// The notification request is sent on every creation of the screen, with null in its third
		// argument.
		UserISMAC ismacUser = new UserISMAC(0, 1, "vi-VN");
		ISMAC.getNotificationFromiSMAC(this, ismacUser, null, getResources()
				.getString(R.string.ISMACAppName));

		tbNotice = (TableRow) findViewById(R.id.tbNotice);
		tbNotice.setOnClickListener(OnSettingClick);

		findViewById(R.id.rlRating).setOnClickListener(onHelpAndFeedBackClick);
		findViewById(R.id.rlFeedBack).setOnClickListener(
				onHelpAndFeedBackClick);
		findViewById(R.id.rlIntroduce).setOnClickListener(
				onHelpAndFeedBackClick);
		findViewById(R.id.tbNotificationOnOff).setOnClickListener(
				onNotificationBirthDay);

		updateNotificationBirthDayUI();
	};

	private void initialize() {
		// The flag is stored per user: the key is "AllowViewProfile" followed by the lowercased
		// cached user name, with false as the default.
		boolean blnAllowViewProfile = HRMCache.getSingleton().getBoolean(
				"AllowViewProfile" + HRMCommon.getStringFromCache("user_name").toLowerCase(), false);

		if (blnAllowViewProfile)
			txtOnOffProfile.setText("Bật");
		else
			txtOnOffProfile.setText("Tắt");
	}

	@Override
	public void onBackPressed() {
		// Back goes to the home screen through HRMCommon.goHome rather than the default back
		// handling.
		HRMCommon.goHome(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent skips all label updates here, but initialize() below still runs.
		if (null != data) {
			switch (resultCode) {
			// -1 is the value of Activity.RESULT_OK. Both handled codes reset the passcode with
			// setPassCode(false).
			case -1:
				txtOnOffProfile.setText(getString(R.string.Off)); // turn off
																	// view
																	// myprofile
				HRMCommon.setPassCode(false);
				break;

			case 1:
				txtOnOffProfile.setText(getString(R.string.On)); // turn on view
																	// myprofile
																	// on/off
				HRMCommon.setPassCode(false);
				break;
			}
			// Request code 10 comes from the birthday notification row; request code 1 is used for
			// the profile lock screen.
			if (requestCode == NotificationBirthDay) {
				// Update nofication to TextView on/off
				updateNotificationBirthDayUI();
			}
		}
		// This runs last and sets the label again from the cache. For example, result code 1 first
		// writes the On string, then this call replaces it with "Bật" or "Tắt", depending on the
		// stored flag.
		initialize();
	}

	/**
	 * Update user interface notificaton birthday
	 */
	private void updateNotificationBirthDayUI() {
		// The label is looked up on each call rather than kept in a field, and reflects the
		// isNotificationOn flag of the cached birthday parameters.
		TextView txtNotificationOnOff = (TextView) findViewById(R.id.txtNotificationOnOff);
		if (HRMCache.getSingleton().getNotifiBirthDayParam()
				.isNotificationOn()) {
			txtNotificationOnOff.setText(getString(R.string.On));
		} else {
			txtNotificationOnOff.setText(getString(R.string.Off));
		}
	}

	@Override
	protected void onResume() {
		// Reading the date on every resume keeps the label current after returning from other
		// screens.
		txtUpdateDate.setText(HRMCache.getSingleton().getString(
				"UpdateLatestData"));
		HRMCommon.setHeaderDelegate(null);
		super.onResume();

	}

	private void getlatestData() {
		HRMCache cache = HRMCache.getSingleton();
		// The login is rebuilt from values cached at sign-in, including the stored password, so
		// those cache entries must exist before a refresh.
		LoginAction cAction = new LoginAction(this, cache,
				cache.getString("service_uri"),
				cache.getString("company_code"),
				HRMCommon.getStringFromCache("user_name"),
				HRMCommon.getStringFromCache("pass_word"), this);
		cAction.RefreshData();
		// The flag is set right after RefreshData is called, before onLogInFinished reports the
		// result.
		HRMCommon.isLoadData = true;
	}

	@Override
	public void onLogInFinished(int nResult, Integer nSyncType) {
		String strMsg = "";
		switch (nResult) {
		// Only these three result codes are handled; any other code shows nothing.
		case HRMConstant.InitDataFail:
			HRMCommon.ShowMessageBox(this, "Tải dữ liệu thất bại, vui lòng thử lại.");
			break;

		case HRMConstant.NotNetwork:
			HRMCommon.ShowMessageBox(this, "Không có kết nối mạng, vui lòng kiểm tra lại.");
			break;

		case HRMConstant.Sucess:
			strMsg = "Tải dữ liệu thành công.";
			// On success the shared data is reset and the update date is read again from the
			// cache, followed by a message and a reset of the alarm.
			HRMCommon.resetData();
			txtUpdateDate.setText(HRMCache.getSingleton().getString(
					"UpdateLatestData"));
			HRMCommon.ShowMessageBox(this, strMsg);
			HRMCommon.getAlarm().setAlarm(this);
			break;
		}
	}

	private View.OnClickListener onHelpAndFeedBackClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rlRating:
				MainActivity.blnUsing = true;
				HRMCommon.openAppOnStore(v.getContext());
				break;
			case R.id.rlFeedBack:
				MainActivity.blnUsing = true;
				// An empty string is sent as the attachment here, unlike the send-error row, which
				// attaches the log.
				HRMCommon.feedBackToDeveloper(SettingActivity.this, "");
				break;

			case R.id.rlIntroduce:
				MainActivity.blnUsing = true;
				HRMCommon.showIntroduceDialog(SettingActivity.this);
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * Request code to start activity
	 */
	private int NotificationBirthDay = 10;

	private View.OnClickListener onNotificationBirthDay = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tbNotificationOnOff:
				MainActivity.blnUsing = true;
				Intent intent = new Intent(v.getContext(),
						NotificationBirthDayActivity.class);
				startActivityForResult(intent, NotificationBirthDay);

				break;
			default:
				break;
			}
		}
	};

}
