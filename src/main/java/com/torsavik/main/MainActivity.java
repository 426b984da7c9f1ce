/*
 * The app's main screen, a TabActivity that hosts five screens as tabs behind a slide-out left
 * menu. onCreate builds the menu, picks the start tab from the cached "AutoNavigate" value, adds
 * the tabs in initData and wires the header, menu-button and overlay gestures, which open and
 * close the menu by shifting the content's left margin. Background threads fetch approval counts
 * and SMS templates into HRMCache and the database, register the device for push messages and
 * scrape the Play Store page for a newer version. onPause arms the passcode unless the static
 * blnUsing is set, and onResume then asks for it; logout unregisters the push token when one is
 * registered, clears session data and returns to LoginActivity.
 */
package com.torsavik.main;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.HRMConstant;
import com.torsavik.common.MISADialog;
import com.torsavik.contact.BirthDateActivity;
import com.torsavik.contact.Contact_Activity;
import com.torsavik.contact.ImageLoader;
import com.torsavik.ess.EssActivity;
import com.torsavik.framework.DialogCheckUpdate;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.misagesture.HeaderGestureListener;
import com.torsavik.misagesture.MainGestureEventListener;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.SMSTemplateMobile;
import com.torsavik.notification.pushnotification.MISANotificationCommon;
import com.torsavik.notification.pushnotification.PushObjectResult;
import com.torsavik.report.ReportActivity;
import com.torsavik.setting.SettingActivity;
import com.torsavik.volley.network.ServiceController;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class MainActivity extends TabActivity
{
    String	TAG			= getClass().getName();
	
	/**
	 * Public and static, so the value outlives any one instance of this activity; within this
	 * class only onBackPressed writes it.
	 */
	public static boolean askPasscode = false;
	ImageView myPhoto, imgFilterMain;
	public ImageLoader imageLoader;
	TextView txtMyName;
	Menu_Left_Adapter adapterLeft;
	ListView lvMenuLeft;
	View vLine;
	/**
	 * Kept as fields so handleLogout can interrupt the two count threads that initData starts.
	 */
	Thread countAbsense, countMission;
	ImageButton btnAction;
	LinearLayout lnFilter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
        //send notification register
        registerNotification();

		// requestWindowFeature must come before setContentView, or Android throws when the content
		// is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		// This flag is set by the contact branch of onMenuClick just before it restarts this
		// activity; it is cleared on the next creation.
		if(HRMCommon.isRestartedToLoadData){
			HRMCommon.isRestartedToLoadData = false;
		}

		// The tab host must be fetched before initData adds tabs to it and switches among them.
		tabHost = getTabHost();

		this.lvMenuLeft = (ListView) findViewById(R.id.lvMenuLeft);
		adapterLeft = new Menu_Left_Adapter(this);
		this.lvMenuLeft.setAdapter(adapterLeft);

		// Check xem role hr có bật quản lý nhân viên không?
		int AutoNavigateint = HRMCache.getSingleton().getInt("AutoNavigate");

		// The contact role defaults to on when nothing is cached. With the role off and a saved
		// tab of CONTACT, BIRTHDATE or -1, the saved value is rewritten to ESS. Example: role off
		// and AutoNavigate == CONTACT stores ESS, so both the highlight below and the switch in
		// initData open the self-service tab.
		if (!HRMCache.getSingleton().getBoolean("HRMRole_Contact", true)
				&& (AutoNavigateint == HRMConstant.CONTACT || AutoNavigateint == HRMConstant.BIRTHDATE || AutoNavigateint == -1)) {
			HRMCache.getSingleton().putInt("AutoNavigate", HRMConstant.ESS);
		}
		// SelectedItem holds an HRMConstant tag value, not a list position; onMenuClick keeps it
		// in step with the visible tab.
		adapterLeft.SelectedItem = HRMCache.getSingleton().getInt("AutoNavigate");
		lvMenuLeft.setOnItemClickListener(onMenuClick);

		myPhoto = (ImageView) findViewById(R.id.imgMyPhoto);
		txtMyName = (TextView) findViewById(R.id.txtMyName);
		displayUserInfo();

		btnAction = (ImageButton) findViewById(R.id.btnAction);
		this.lnFilter = (LinearLayout) findViewById(R.id.lnFilter);
		if (btnAction != null)
		{
			btnAction.setOnClickListener(onClick_MassEmailSMS);
		}

		if (lnFilter != null){
			lnFilter.setOnClickListener(onClick_FilterEm);
		}
		imgFilterMain = (ImageView) findViewById(R.id.imgFilterMain);
		vLine = findViewById(R.id.vLine);

		// initData dereferences imgFilterMain and btnAction in its tab switch, so those lookups
		// must come before this call.
		initData();

		// isExit is set by onDestroy. The rating prompt and store version check therefore run when
		// this activity is created after an earlier instance was destroyed, and the flag is
		// cleared right after.
		if (HRMCommon.isExit) {
			boolean needShowRating = checkAndShowRatingDialog();
			if (needShowRating) {
				// show own app rate dialog
				HRMCommon.showRatingDialog(MainActivity.this);
			}
			getVersionCodeFromGP();

		}
		HRMCommon.isExit = false;
		// Shown on every creation of this activity.
		showDialogAmis();
	}

	/**
	 * Goi Dialog AMIS
	 */
	private void showDialogAmis() {
		try {

			// The dialog is built non-cancelable, so back presses and taps outside it do not close
			// it. Its only wired view launches the other app.
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			View dialogView = getLayoutInflater().inflate(R.layout.dialog_amis,null);
			builder.setView(dialogView);
			builder.setCancelable(false);
			final AlertDialog dialog = builder.create();
			TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
			// Html.fromHtml renders any markup in the string resource into styled text.
			tvMessage.setText(Html.fromHtml(MainActivity.this.getString(R.string.go_to_amis_description)));
			TextView tvGoToAmis = (TextView) dialogView.findViewById(R.id.tvGoToAmis);
			tvGoToAmis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openAMISApp();
				}
			});

			dialog.show();
		} catch (Exception ex) {
			HRMCommon.handleException(ex);
		}
	}

	private void openAMISApp() {
		try {
			String pkgName = "vn.com.cyretro.amisworld";
			// getLaunchIntentForPackage returns null when the package is not installed. In that
			// case a market: URI opens its Play Store listing instead.
			Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
			if (intent == null) {
				Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
				startActivity(intent1);
			} else {
				// FLAG_ACTIVITY_NEW_TASK starts the other app in its own task rather than on top
				// of this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the user has not rated yet and the stored index is a multiple of 5. A
	 * negative index is clamped to 0. Examples: 10 gives true, 7 gives false, -3 becomes 0 and
	 * gives true. Any exception yields false.
	 */
	private boolean checkAndShowRatingDialog() {
		try {
			HRMCache cache = HRMCache.getSingleton();
			boolean isRating = cache.getBoolean("RatingMISAHRM", false);
			int index_rating = cache.getInt("INDEX_RATING_HRM");
			if (index_rating <0) {
				index_rating = 0;
			}
			if (index_rating % 5 == 0 && !isRating) {

				return true;
			}

		} catch (Exception e) {
			HRMCommon.handleException(e);
		}
		return false;
	}

	/**
	 * Runs on a worker thread because it fetches the store details page over the network. The
	 * version is the text after the first "softwareVersion", between the next ">" and "<", with
	 * spaces removed. For example, softwareVersion"> 1.2.3 </div> gives "1.2.3". The dialog
	 * appears only when that version differs from the installed versionName and at least one
	 * change note was found. A missing page or marker leaves currentVersion empty and shows
	 * nothing.
	 */
	private void getVersionCodeFromGP() {
		Thread t = new Thread(new Runnable() {
			private String currentVersion;
			private String recentChange;

			public void run() {
				try {
					String uri = PLAYSTORE_GETVERSION + HRMApplication.getHRMApplicationContext().getPackageName();
					HRMServiceController svc = new HRMServiceController();
					String json = svc.getHtmlFromUrl(uri);
					currentVersion = "";
					if (json != null) {
						String mark = "softwareVersion";
						if (json.contains(mark)) {
							currentVersion = json.substring(json.indexOf(mark));
							currentVersion = currentVersion.substring(currentVersion.indexOf(">") + 1,
									currentVersion.indexOf("<")).replaceAll(" ", "");
						}
					}
					Context app = HRMApplication.getHRMApplicationContext();
					PackageInfo pinfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
					if (currentVersion.length() > 0 && !currentVersion.equalsIgnoreCase(pinfo.versionName)) {
						recentChange = "";
						String newmark = "recent-change";
						while (json.contains(newmark)) {
							// The cut starts one character past the marker, so the next contains()
							// search cannot match the same occurrence again. Each pass appends one
							// note and a newline.
							json = json.substring(json.indexOf(newmark) + 1);
							recentChange += json.substring(json.indexOf(">") + 1, json.indexOf("<")) + "\n";
						}
					}
					// Dialogs must be built on the UI thread. recentChange stays null unless the
					// versions differed.
					MainActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							try {

								if (recentChange != null && recentChange.length() > 0) {
									DialogCheckUpdate dialog = new DialogCheckUpdate(MainActivity.this,
											recentChange, currentVersion, MainActivity.this.getString(R.string.NewVersionTitle));
									dialog.show();
								}
							} catch (Exception ex) {
								HRMCommon.handleException(ex);
							}
						}
					});
				} catch (Exception ex) {
					HRMCommon.handleException(ex);
				}
			}
		});
		t.start();
	}

	/*
	 * Kiểm tra passcode
	 */
	public void onBackPressed() {
		askPasscode = true;
		Intent intent = new Intent();
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.HOME");
		startActivity(intent);
	}

	/**
	 * Prefers the cached full name and falls back to the login user name. The photo URL is derived
	 * from the cached USERID and handed to ImageLoader with myPhoto as the target.
	 */
	private void displayUserInfo()
	{
		imageLoader = new ImageLoader(MainActivity.this);
		if(HRMCache.getSingleton().getString("USER_FULLNAME") != null)
		{
			txtMyName.setText(HRMCache.getSingleton().getString("USER_FULLNAME"));
		}
		else
		{
			txtMyName.setText(HRMCommon.getStringFromCache("user_name"));
		}
	  
		imageLoader.DisplayImage(HRMCommon.getUrlImage(HRMCache.getSingleton().getString("USERID")), myPhoto);

	}

	/**
	 * Each tab entry stores its tag as AutoNavigate, so the next launch reopens it. It sets the
	 * filter and action buttons' visibility and the header title, closes the menu, switches tabs
	 * and moves the highlight. The LOGOUT entry only opens the confirmation dialog. isLoadNotify
	 * is cleared on any tap; initData starts the count threads only while that flag is true.
	 */
	private AdapterView.OnItemClickListener onMenuClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			try {
				isLoadNotify = false;
				// getItem returns a MainLayout whose m_Tag is one of the HRMConstant values
				// matched below.
				Menu_Left_Adapter.MainLayout mainLayout = (Menu_Left_Adapter.MainLayout) adapterLeft.getItem(position);
				switch (mainLayout.m_Tag) {
					case HRMConstant.CONTACT:
						HRMCache.getSingleton().putInt("AutoNavigate", HRMConstant.CONTACT);
						MainActivity.this.imgFilterMain.setVisibility(LinearLayout.VISIBLE);
						MainActivity.this.btnAction.setVisibility(LinearLayout.VISIBLE);
						// The contact header shows the name of the organisation filter saved in
						// the cache, not a fixed title.
						MainActivity.this.headerTitle.setText(HRMCache.getSingleton().getString("ORGFilterName"));
						MainActivity.this.closeMenuAndStartIntent(Contact_Activity.class.toString());
						adapterLeft.SelectedItem = HRMConstant.CONTACT;
						// A pending data reload restarts this activity with its own intent and no
						// animation. blnUsing stops the next onPause from demanding a passcode.
						// isRestartedToLoadData is set here and cleared again in onCreate.
						if (HRMCommon.isLoadData) {
							HRMCommon.isLoadData = false;
							HRMCommon.isRestartedToLoadData = true;
							blnUsing = true;
							Intent intent = getIntent();
							MainActivity.this.finish();
							MainActivity.this.overridePendingTransition(0, 0);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							MainActivity.this.startActivity(intent);
						}
						break;
					case HRMConstant.BIRTHDATE:
						HRMCache.getSingleton().putInt("AutoNavigate", HRMConstant.BIRTHDATE);
						MainActivity.this.imgFilterMain.setVisibility(LinearLayout.VISIBLE);
						MainActivity.this.btnAction.setVisibility(LinearLayout.VISIBLE);
						// Unlike the other tabs, the birthdate entry leaves the header title as it
						// was.
						MainActivity.this.closeMenuAndStartIntent(BirthDateActivity.class.toString());
						adapterLeft.SelectedItem = HRMConstant.BIRTHDATE;
						break;
					case HRMConstant.REPORT:
						HRMCache.getSingleton().putInt("AutoNavigate", HRMConstant.REPORT);
						MainActivity.this.imgFilterMain.setVisibility(LinearLayout.GONE);
						MainActivity.this.btnAction.setVisibility(LinearLayout.INVISIBLE);
						MainActivity.this.headerTitle.setText("Báo cáo");
						MainActivity.this.closeMenuAndStartIntent(ReportActivity.class.toString());
						adapterLeft.SelectedItem = HRMConstant.REPORT;
						break;
					case HRMConstant.ESS:
						HRMCache.getSingleton().putInt("AutoNavigate", HRMConstant.ESS);
						MainActivity.this.imgFilterMain.setVisibility(LinearLayout.GONE);
						MainActivity.this.btnAction.setVisibility(LinearLayout.INVISIBLE);
						MainActivity.this.headerTitle.setText("Tự cập nhật");
						MainActivity.this.closeMenuAndStartIntent(EssActivity.class.toString());
						adapterLeft.SelectedItem = HRMConstant.ESS;
						break;
					case HRMConstant.SETTING:
						HRMCache.getSingleton().putInt("AutoNavigate", HRMConstant.SETTING);
						MainActivity.this.imgFilterMain.setVisibility(LinearLayout.GONE);
						MainActivity.this.btnAction.setVisibility(LinearLayout.INVISIBLE);
						MainActivity.this.headerTitle.setText("Thiết lập");
						MainActivity.this.closeMenuAndStartIntent(SettingActivity.class.toString());
						adapterLeft.SelectedItem = HRMConstant.SETTING;
						break;
					case HRMConstant.LOGOUT:
						logout(v);
						break;
					default:
						break;
				}
				// Redraws the list so the highlight follows SelectedItem. This also happens for
				// LOGOUT and unknown tags.
				adapterLeft.notifyDataSetChanged();
			}catch (Exception ex){
				// The log key is built by reflection from an anonymous class's enclosing class and
				// method names.
				MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName() +"."+ new Object(){}.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(),"Có lỗi xảy ra, vui lòng liên hệ với MISA.");
			}
		}
	};

    /**
     * Handles the server reply to unregistering the push token during logout. Only status 1 clears
     * the registered flag and runs the local logout. Any other status leaves the user signed in
     * with no message. A network error shows a failure notice.
     */
    ServiceController.ResponseJsonObjectListener listener = new ServiceController.ResponseJsonObjectListener() {
        @Override
        public void onResponse(JSONObject responseJson) {

            PushObjectResult result = new Gson().fromJson(responseJson.toString(), PushObjectResult.class);
            if (result != null && result.getStatus() == 1) {
                HRMCache.getSingleton().putBoolean("REGISTER_NOTIFICATION_SUCCESS_HRM",false);
                handleLogout(getBaseContext());
                Log.d("UnRegister", result.getMessage() + result.getStatus());
            }
        }

        @Override
        public void onHandleError(VolleyError responsError) {
            HRMCommon.ShowNotifation(getBaseContext(), "Đăng xuất thất bại, xin vui lòng thử lại sau.");
        }
    };

    /**
     * Built during field initialisation with this activity as context. registerNotification uses
     * it; logout creates its own instance.
     */
    ServiceController service = new ServiceController(this);

	/**
	 * Asks for confirmation first. On yes, a registered device with a non-empty token is
	 * unregistered, and the logout completes in the response listener. Otherwise handleLogout runs
	 * at once.
	 */
	private void logout(final View v)
	{
		String message = "Bạn có thực sự muốn đăng xuất không?";
		final MISADialog dg = new MISADialog(v.getContext(), message);
		dg.btnNo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

				dg.Cancel();
			}
		});
		dg.btnYes.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				dg.Cancel();
                try {
                    String deviceToken = HRMCache.getSingleton().getString("DEVICE_TOKEN_HRM");
                    boolean isRegisterSuccess = HRMCache.getSingleton().getBoolean("REGISTER_NOTIFICATION_SUCCESS_HRM",false);
                    if (deviceToken!=null && deviceToken.length()>0 && isRegisterSuccess) {
                        ServiceController service = new ServiceController(v.getContext());
                        service.unRegisterDevice(listener, deviceToken);
                    } else {
                        handleLogout(v.getContext());
                    }
                }catch (Exception ex){
                    HRMCommon.ShowNotifation(v.getContext(),"Có lỗi xảy ra vui lòng liên hệ với MISA.");
                }
			}
		});
		dg.ShowDialog();
	}

    /**
     * Interrupts the count threads and cancels the alarm. It then resets shared data, drops the
     * saved tab and password, and turns off auto_log_in before opening LoginActivity with
     * CLEAR_TOP and finishing this activity.
     */
    private void handleLogout(Context con) {
        if(countAbsense != null)
            countAbsense.interrupt();
        if(countMission != null)
            countMission.interrupt();

        HRMCache cache = HRMCache.getSingleton();
        HRMCommon.getAlarm().cancelAlarm(con);
        HRMCommon.resetData();
        cache.clear("AutoNavigate");
        cache.clear("pass_word");
        cache.putBoolean("auto_log_in", false);

        Intent lg = new Intent(this.getApplication(), LoginActivity.class);
        lg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(lg);
        this.finish();
        this.onDestroy();
    }

	private TabHost tabHost;

	/**
	 * The fraction of the window width the content slides right when the menu opens. Example: a
	 * 1080 px wide window gives a left margin of (int)(1080 * 0.8) = 864.
	 */
	private float				MENU_WIDTH					= 0.8f;
	private RelativeLayout	content, contentViewOverlay;
	private LinearLayout		lnHeader;
	private TextView        headerTitle;
	/**
	 * While true, initData starts the background count and template threads, then clears it, so
	 * they start once per instance.
	 */
	Boolean isLoadNotify = true;
	
	/**
	 * Forwards the header action to the delegate registered in HRMCommon, but only while the menu
	 * is closed. This keeps taps behind the open menu from reaching the current tab.
	 */
	private View.OnClickListener	onClick_MassEmailSMS	= new View.OnClickListener()
															{
		@Override
		public void onClick(View v)
		{
			try
			{
				if ((HRMCommon.getHeaderDelegate() != null) && (!isMenuOpened()))
				{
					HRMCommon.getHeaderDelegate().onAction();
				}
			}
			catch (Exception e)
			{
				MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName() +"."+ new Object(){}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(),"Có lỗi xảy ra, vui lòng liên hệ với MISA.");
			}
		}
	};

	/**
	 * Same guard as the action button, but it calls the delegate's filter handler.
	 */
	private View.OnClickListener	onClick_FilterEm	= new View.OnClickListener()
															{
		@Override
		public void onClick(View v)
		{
			try
			{
				if ((HRMCommon.getHeaderDelegate() != null) && (!isMenuOpened()))
				{
					HRMCommon.getHeaderDelegate().onfilter();
				}
			}
			catch (Exception e)
			{
				MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName() +"."+ new Object(){}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(),"Có lỗi xảy ra, vui lòng liên hệ với MISA.");
			}
		}
	};

    /**
     * The package name is appended to form the store details URL that getVersionCodeFromGP
     * scrapes.
     */
    private static final String PLAYSTORE_GETVERSION = "http://play.google.com/store/apps/details?id=";
	
	/**
	 * Finds the header and content views, adds the five tabs and selects the saved one. It then
	 * binds the gestures and the tab-change fade, and on first use starts the background loaders.
	 */
	private void initData()
	{
		this.lnHeader = (LinearLayout) findViewById(R.id.lnHeader);
		this.content = (RelativeLayout) findViewById(R.id.tabLayout);
		this.contentViewOverlay = (RelativeLayout) findViewById(R.id.contentOverlay);
		this.headerTitle = (TextView) findViewById(R.id.headerTitle);

		// Có mất passcode 
		boolean b = HRMCommon.getPassCode();
		// Each tab's tag is cls.toString(), the same form onMenuClick and closeMenuAndStartIntent
		// use, so the tags match.
		createActivity(Contact_Activity.class, "");
		createActivity(BirthDateActivity.class, "");
		createActivity(EssActivity.class, "");
		createActivity(ReportActivity.class, "");
		createActivity(SettingActivity.class, "");
		
		HRMCommon.setPassCode(b);


		// An unknown saved value opens the contact tab without changing the header views.
		switch (HRMCache.getSingleton().getInt("AutoNavigate")) {
			case HRMConstant.CONTACT:
				tabHost.setCurrentTabByTag(Contact_Activity.class.toString());
				MainActivity.this.imgFilterMain.setVisibility(LinearLayout.VISIBLE);
				MainActivity.this.btnAction.setVisibility(LinearLayout.VISIBLE);
				MainActivity.this.headerTitle.setText(HRMCache.getSingleton().getString("ORGFilterName"));
				break;
			case HRMConstant.BIRTHDATE:
				tabHost.setCurrentTabByTag(BirthDateActivity.class.toString());
				MainActivity.this.imgFilterMain.setVisibility(LinearLayout.VISIBLE);
				MainActivity.this.btnAction.setVisibility(LinearLayout.VISIBLE);
				break;
			case HRMConstant.REPORT:
				tabHost.setCurrentTabByTag(ReportActivity.class.toString());
				MainActivity.this.imgFilterMain.setVisibility(LinearLayout.GONE);
				MainActivity.this.btnAction.setVisibility(LinearLayout.INVISIBLE);
				MainActivity.this.headerTitle.setText("Báo cáo");
				break;
			case HRMConstant.ESS:
				tabHost.setCurrentTabByTag(EssActivity.class.toString());
				MainActivity.this.imgFilterMain.setVisibility(LinearLayout.GONE);
				MainActivity.this.btnAction.setVisibility(LinearLayout.INVISIBLE);
				MainActivity.this.headerTitle.setText("Tự cập nhật");
				break;
			case HRMConstant.SETTING:
				tabHost.setCurrentTabByTag(SettingActivity.class.toString());
				MainActivity.this.imgFilterMain.setVisibility(LinearLayout.GONE);
				MainActivity.this.btnAction.setVisibility(LinearLayout.INVISIBLE);
				MainActivity.this.headerTitle.setText("Thiết lập");
				break;
			default:
				tabHost.setCurrentTabByTag(Contact_Activity.class.toString());
				break;
		}
		// The gesture detectors must exist before the bind methods attach touch listeners that
		// call them.
		createGestureEventListener();
		bindHeaderView();
		bindBackButton();
		bindContentViewOverlayOnTouchWhenMenuOpened();

		// Fades the new tab and the header title in. startIntent fades them out before the switch.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			
			@Override
			public void onTabChanged(String className)
			{
				try
				{
					View view = tabHost.findViewById(android.R.id.tabcontent);
					if (view != null)
					{
						Animation animation = AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.fade_in);
						view.startAnimation(animation);
						headerTitle.startAnimation(animation);
					}
				}
				catch (Exception e)
				{
					MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName() +"."+ new Object(){}.getClass().getEnclosingMethod().getName(), e);
					Log.d(TAG, "onTabChanged exception: " + e.toString());
				}
			}
			
		});

		if (isLoadNotify)
		{
			isLoadNotify = false;
			countAbsense = new Thread(countAbsenseNeedToUpdate);
			countAbsense.start();
			countMission = new Thread(countMissionNeedToUpdate);
			countMission.start();
			Thread loadSMSTemplate = new Thread(loadSMSTemplateToUpdate);
			loadSMSTemplate.start();
		}
	}

	@Override
	protected void onResume()
	{
		if (adapterLeft != null)
		{
			adapterLeft.notifyDataSetChanged();
		}
		// Asks for the passcode only when the per-user flag and the armed passcode are both true.
		// The key is "AllowViewProfile" plus the lower-cased user name; for example, user "UserA"
		// reads "AllowViewProfileusera". The extras open RequestPassCode in input mode.
		if (HRMCache.getSingleton().getBoolean(
				"AllowViewProfile" + HRMCommon.getStringFromCache("user_name").toLowerCase(), false)
				&& HRMCommon.getPassCode())
		{
			Intent i = new Intent(getApplicationContext(), RequestPassCode.class);
			i.putExtra("CreatePassCode", false);
			i.putExtra("InputPassCode", true);
			i.putExtra("ChangePassCode", false);
			startActivity(i);
		}
		super.onResume();
	}

	/**
	 * When true, the next onPause skips arming the passcode. onPause always clears it, so it
	 * covers a single pause.
	 */
	public static boolean blnUsing = false;
	@Override
	protected void onPause()
	{
		if(!blnUsing){
			// Arms the passcode so the next onResume with the profile flag set will demand it.
			HRMCommon.setPassCode(true);
		}
		blnUsing = false;
		super.onPause();

	}

	/**
	 * Adds a tab with an empty indicator whose content is an intent for cls. Navigation happens
	 * through the left menu.
	 */
	private void createActivity(Class<?> cls, String title)
	{
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(cls.toString());
		tabSpec.setIndicator("");
		tabSpec.setContent(new Intent(this, cls));
		tabHost.addTab(tabSpec);
	}

	private MainGestureEventListener	gestureEventListenerHeaderView;
	private GestureDetector				gestureScannerHeaderView;
	private MainGestureEventListener	gestureEventListenerMenuButton;
	private GestureDetector				gestureScannerBackButton;

	/* Giải quyết sukien trên app */
	private void createGestureEventListener()
	{
		gestureEventListenerHeaderView = new MainGestureEventListener()
		{
			@Override
			public void tapUp()
			{
			}

			@Override
			public void onScroll(float downPositionX, float downPositionY, float moveToPositionX,
					float moveToPositionY, float diffX, float diffY)
			{
			}

			@Override
			public void onSwipeTop()
			{

			}

			@Override
			public void onSwipeRight()
			{
				if (!isMenuOpened())
				{
					openMenu();
				}
			}

			@Override
			public void onSwipeLeft()
			{
				if (isMenuOpened())
				{
					closeMenu();
				}
			}

			@Override
			public void onSwipeBottom()
			{

			}
		};
		gestureScannerHeaderView = new GestureDetector(getApplicationContext(), new HeaderGestureListener(
				gestureEventListenerHeaderView));

		gestureEventListenerMenuButton = new MainGestureEventListener()
		{
			@Override
			public void tapUp()
			{
				if (isMenuOpened())
				{
					closeMenu();
				}
				else
				{
					openMenu();
				}
			}

			@Override
			public void onSwipeTop()
			{

			}

			@Override
			public void onSwipeRight()
			{
				if (!isMenuOpened())
				{
					openMenu();
				}
			}

			@Override
			public void onSwipeLeft()
			{
				if (isMenuOpened())
				{
					closeMenu();
				}
			}

			@Override
			public void onSwipeBottom()
			{

			}

			@Override
			public void onScroll(float downPositionX, float downPositionY, float moveToPositionX,
					float moveToPositionY, float diffX, float diffY)
			{

			}
		};
		gestureScannerBackButton = new GestureDetector(getApplicationContext(), new HeaderGestureListener(
				gestureEventListenerMenuButton));
	}

	private void bindHeaderView()
	{
		lnHeader.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				// Returning the detector's result marks the touch as consumed only when a gesture
				// was handled.
				return gestureScannerHeaderView.onTouchEvent(event);
			}
		});
	}

	private void manuallySetActivityLeftMargin(int leftMargin)
	{
		// Sets the left margin to m and the right margin to -m. The content keeps its width and
		// slides right instead of shrinking. isMenuOpened derives the menu state from this margin
		// alone.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
		params.setMargins(leftMargin, 0, -leftMargin, 0);
		content.setLayoutParams(params);
	}

	private boolean isMenuOpened()
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
		// A non-zero left margin means open; there is no separate flag.
		return (params.leftMargin != 0);
	}

	private void bindBackButton()
	{
		ImageButton menuButton = (ImageButton) lnHeader.findViewById(R.id.btnHome);
		// Clicks are handled through the touch gesture detector below
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		menuButton.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Touches on the home button drive the menu detector, whose tap toggles the menu.
				return gestureScannerBackButton.onTouchEvent(event);
			}
		});
	}
	
	/**
	 * The overlay is visible only while the menu is open. A touch on it then closes the menu and
	 * returns false. Otherwise it returns true and consumes the event.
	 */
	private void bindContentViewOverlayOnTouchWhenMenuOpened()
	{
		this.contentViewOverlay.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (isMenuOpened())
				{
					closeMenu();
					return false;
				}
				return true;
			}
		});
	}
	
	/**
	 * Hides the keyboard, shows the overlay and refreshes the menu counts, then slides the content
	 * right. The margin is applied only when the animation ends, so isMenuOpened reports false
	 * until then.
	 */
	private void openMenu()
	{
		HRMCommon.hideSoftInputFromWindow(btnAction);
		this.contentViewOverlay.setVisibility(LinearLayout.VISIBLE);
		if (adapterLeft != null)
		{
			adapterLeft.notifyDataSetChanged();
		}
		
		Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.view_to_right);
		ani.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// clearAnimation runs before the margin is set, and the content then stays at the
				// new position.
				content.clearAnimation();
				manuallySetActivityLeftMargin((int) (getWindowWidth() * MENU_WIDTH));
			}
		});
		this.content.startAnimation(ani);
	}

	private int getWindowWidth()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	private void closeMenu()
	{
		// Unlike openMenu, the margin is reset to 0 before the animation starts, so isMenuOpened
		// turns false at once.
		contentViewOverlay.setVisibility(LinearLayout.GONE);
		Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.view_to_left);

		manuallySetActivityLeftMargin(0);

		ani.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				content.clearAnimation();
			}
		});
		this.content.startAnimation(ani);

	}

	/**
	 * Fades out the tab content and header, then switches to the tab with this tag. onTabChanged
	 * then fades them in.
	 */
	private void startIntent(String tag)
	{
		View view = tabHost.findViewById(android.R.id.tabcontent);
		if (view != null)
		{
			Animation animation = AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.fade_out);
			view.startAnimation(animation);
			headerTitle.startAnimation(animation);
		}
		tabHost.setCurrentTabByTag(tag);
	}

	private void closeMenuAndStartIntent(final String tag)
	{
		closeMenu();
		// Re-selecting the current tab only closes the menu, with no fade or switch.
		if (!tabHost.getCurrentTabTag().equals(tag))
		{
			startIntent(tag);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Read by the next onCreate to decide whether to run the rating prompt and store version
		// check.
		HRMCommon.isExit = true;
		super.onDestroy();
	}
	
	/***
	 * Thread lấy ra danh sách sms để lưu xuống database
	 */
	private Runnable loadSMSTemplateToUpdate = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				// The fetch runs before the delete, so an exception from GetSMSTemplate leaves the
				// stored templates in place. The delete and inserts sit inside one lock on
				// SMSTemplateMobile.class, so another reloader locking the same class cannot
				// interleave rows.
				HRMServiceController service = new HRMServiceController(HRMCache.getSingleton());
				String strEmployeeID = HRMCache.getSingleton().getString("USERID");
				HRMDataController dataController = new HRMDataController();
				synchronized (SMSTemplateMobile.class) { // LoginAction reloads them at the same time
					ArrayList<Object> objects = service.GetSMSTemplate(strEmployeeID);
					dataController.deleteData_From_Table("SMSTemplate");
					for(Object template : objects)
					{
						dataController.insertSMSTemplate((SMSTemplateMobile) template);
					}
				}
			}
			catch(Exception e)
			{
				MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName() +"."+ new Object(){}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.showException(e);
			}
			
		}
	};
	
	/**
	 * Counts this year's attendance records that need the user's approval and that are pending.
	 * Positive counts are stored under keys prefixed with the user name. Zero or null clears the
	 * key, so no stale count remains. The menu is then redrawn on the UI thread.
	 */
	private Runnable countAbsenseNeedToUpdate = new Runnable() {
		@Override
		public void run() {

			HRMServiceController service = new HRMServiceController(HRMCache.getSingleton());
			String strEmployeeID = HRMCache.getSingleton().getString("USERID");
			Calendar dt = Calendar.getInstance();
			Integer countChecking = service.GetNumberOfAttendanceNeededApprove(strEmployeeID, dt.get(Calendar.YEAR));
			Integer countPending = service.GetNumberOfPendingAttendance(strEmployeeID, dt.get(Calendar.YEAR));
			HRMCache ca = HRMCache.getSingleton();
			String userName = HRMCommon.getStringFromCache("user_name");

			if (countChecking != null && countChecking > 0) {
				ca.putInt(userName + "CountCheckingAbsenseNotify", countChecking);
			} else {
				ca.clear(userName + "CountCheckingAbsenseNotify");
			}
			if (countPending != null && countPending > 0) {
				ca.putInt(userName + "CountPendingAbsenseNotify", countPending);
			} else {
				ca.clear(userName + "CountPendingAbsenseNotify");
			}

			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					adapterLeft.notifyDataSetChanged();
				}
			});
		}
	};

	/**
	 * Same storage rule as the absence counts, for missions. This thread does not notify the
	 * adapter, so the menu shows the new counts at its next refresh, such as onResume or openMenu.
	 */
	private Runnable countMissionNeedToUpdate = new Runnable()
	{
		@Override
		public void run()
		{
			HRMServiceController service = new HRMServiceController(HRMCache.getSingleton());
			String strEmployeeID = HRMCache.getSingleton().getString("USERID");
			Integer countRemindingMission = service.GetNumberOfMissionPeningApproved(strEmployeeID);
			Integer countApprovingMission = service.GetNumberOfMissionNeededApproval(strEmployeeID);
			HRMCache ca = HRMCache.getSingleton();
			String userName = HRMCommon.getStringFromCache("user_name");

			if (countRemindingMission != null && countRemindingMission > 0)
				ca.putInt(userName + "Count_RemidingMission_Notify", countRemindingMission);
			else
				ca.clear(userName + "Count_RemidingMission_Notify");
			if (countApprovingMission != null && countApprovingMission > 0)
				ca.putInt(userName + "Count_ApprovingMission_Notify", countApprovingMission);
			else
				ca.clear(userName + "Count_ApprovingMission_Notify");
		}
	};
    /**
     * Fetches and caches the push token on a worker thread. On the UI thread it then registers the
     * token when one exists and is not yet marked registered. The shared service runs without its
     * dialog. Status 1 marks registration done; any other status clears the mark. Errors are
     * ignored, so a later launch tries again.
     */
    private void registerNotification() {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                //get device token from GCM and store it
                MISANotificationCommon.getInstance().getDeviceTokenAndStoreFromGCM();
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String deviceToken = HRMCache.getSingleton().getString("DEVICE_TOKEN_HRM");
                            boolean isRegisterSuccess = HRMCache.getSingleton().getBoolean("REGISTER_NOTIFICATION_SUCCESS_HRM",false);
                            if (deviceToken!=null && deviceToken.length() > 0 && !isRegisterSuccess) {
                                service.setUsingDialog(false);
                                ServiceController.ResponseJsonObjectListener listener = new ServiceController.ResponseJsonObjectListener(){
                                    @Override
                                    public void onResponse(JSONObject responseJson) {
                                        PushObjectResult result = new Gson().fromJson(responseJson.toString(), PushObjectResult.class);
                                        if(result != null && result.getStatus() == 1){
                                            HRMCache.getSingleton().putBoolean("REGISTER_NOTIFICATION_SUCCESS_HRM", true);
                                            Log.d("register", result.getMessage() + result.getStatus());
                                        }else{
                                            HRMCache.getSingleton().putBoolean("REGISTER_NOTIFICATION_SUCCESS_HRM", false);
                                        }
                                    }

                                    @Override
                                    public void onHandleError(VolleyError responsError) {
                                    }
                                };
                                service.registerDevice(listener, deviceToken);
                            }
                        }catch (Exception ex){
                            HRMCommon.handleException(ex);
                        }
                    }
                });
            }
        });
        t.start();
    }
	
}
