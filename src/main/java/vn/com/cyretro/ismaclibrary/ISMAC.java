package vn.com.cyretro.ismaclibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import vn.com.cyretro.ismaclibrary.notification.NotificationActivity;
import vn.com.cyretro.ismaclibrary.notification.NotificationEntity;
import vn.com.cyretro.ismaclibrary.notification.XMLHelper;

/**
 * Thực hiện kiểm tra và đăng ký thiết bị với GCM. Gọi sự kiện để lấy về
 * thông tin thiết bị và gửi về cho Server
 */
public class ISMAC {

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "GCMISMAC";
	static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Shared by all callers; the last Context passed to sendView or getNotificationFromiSMAC is
	 * the one used by later popups and preference access.
	 */
	static Context _contextApp;
	static GoogleCloudMessaging gcm;
	static String regid = null;
	SharedPreferences prefs;
	static final String PROPERTY_REG_ID = "registration_id";
	static final String PROPERTY_APP_VERSION = "appVersion";
	
	static final String LASTPULL_DATE = "lastpull_date";
	static final String TOTAL_NOTIFICATION = "total_notification";
	static final String APPPACKAGENAME = "AppPackageName";
	static final String APPID = "AppID";
	static final String CONTENTDETAIL= "ContentDetail";
	
	static String  notifyDetailUri = "";
	/**
	 * Reads the static notifyDetailUri when it runs, not when it is posted. A later pull that
	 * changes the field before this runs changes which detail is fetched.
	 */
	private static Runnable CallShowFullScreen = new Runnable()
	{
		public void run()
		{
			try
			{	
				getContentDetailAndShowFullScreen(notifyDetailUri);
			}	
			catch(Exception ex)
			{
				
				ex.printStackTrace();
			}
		}
	};
	/**
	 * nội dung chi tiết của FullScreen
	 */
	static String contentDetailFullScreen = "";
	/**
	 * Tiêu đề của FullScreen
	 */
	static String titleFullScreen = "";
	/**
	 * Hiện full màn hình
	 */
	private static Runnable ShowFullScreen = new Runnable()
	{
		public void run()
		{
			try{
				showPopupFullScreen(titleFullScreen, contentDetailFullScreen);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};
	
	/**
	 * Khởi tạo đối tượng dialog hiện thông báo
	 */
	static Dialog dialog;
	
	private static View.OnClickListener click_close = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View arg0) 
		{
			try
			{
				if(dialog != null)
				{
					dialog.cancel();
				}
			}
			catch(Exception ex)
			{}
		}
	};
		
		/**
		 * Thực hiện 
		 * 1. Kiểm tra việc đã đăng ký thiết bị với GCM hay chưa,
		 * chưa thì tiến hành đăng ký và lưu lại regID
		 * 2.Cập nhật thông tin thiết bị lên GCMServer
		 * @param _context: đối tượng context
		 * @param userInfo: đối tượng chứa thông tin người dùng 
		 * @param viewName: tên view cần đăng ký
		 * @param appID: mã ứng dụng do ISMAC cung cấp
		 * @return 
		 *  - ERROR: Thực hiện ko thành công
		 *  - chuỗi URL dùng để gửi về Server
		 */
	public static String sendView(Context _context, UserISMAC userInfo, String viewName, String appID)
	{
		// Returns an empty string when the network or Play Services check fails and while
		// registration runs in the background. It returns the URL only when a cached ID exists,
		// and "ERROR" on an exception.
		String url = "";
		try
		{
			_contextApp = _context;
			SetAppID(_context, appID);
			// Check device for Play Services APK.
			if(_context != null && MISAISMACCommon.checkNetwork(_context) && checkPlayServices())
			{
				gcm = GoogleCloudMessaging.getInstance(_contextApp);
				regid = getRegistrationId(_contextApp);
				if(regid == null)
				{
					registerInBackground(_context, userInfo, viewName, appID);
				}
				else
				{
					// The URL is returned at once, while the request itself runs on a separate
					// thread whose result is only logged.
					url = sendDataToServer(_context, userInfo, viewName, appID, regid);
					Log.w(TAG, "Register success");
				}
			}
			else {
				Log.i(TAG, "No valid Google Play Services APK found.");
			}
		}
		catch(Exception ex)
		{
			url = "ERROR";
		}
		return url;
	}
	/**
	 * cập nhật thông tin thiết bị lên GCMServer
	 * @param _context: đối tượng context
	 * @param userInfo: đối tượng chứa thông tin người dùng 
	 * @param viewName: tên view cần đăng ký
	 * @param appID: mã ứng dụng do ISMAC cung cấp
	 * @param gcmDeviceID: mã thiết bị đã đăng ký với GCM
	 */
	private static String sendDataToServer(Context _context, UserISMAC userInfo, String viewName, String appID, String gcmDeviceID)
	{
		String url = null;
		try
		{
			url = getURL(_context, userInfo, viewName, appID, gcmDeviceID,false);
			Thread in = new Thread(new RequestServer(url));
			in.start();
		}
		catch(Exception ex)
		{
		}
		return url;
	}
	/**
	 * Tạo query chuỗi URL gửi về iSMAC để nhận về thông tin thiết bị
	 * @param _context: đối tượng context
	 * @param userInfo: đối tượng chứa thông tin người dùng 
	 * @param viewName: tên view cần đăng ký
	 * @param appID: mã ứng dụng do ISMAC cung cấp
	 * @param gcmDeviceID: mã thiết bị đã đăng ký với GCM
	 * @param isGet: true : là hàm lấy thông báo, false : hàm gửi thông báo về Server
	 */
	static String getURL(Context _context, UserISMAC userInfo,String viewName, String appID,String gcmDeviceID, boolean isGet)
	{
		String url = null;
		try
		{
			RequestEntity entity = new RequestEntity();
			entity.setRequestID("");
			entity.setApplicationID(appID);
			entity.setGCMDeviceID(gcmDeviceID);
			
			PackageManager manager = _context.getPackageManager();
		    PackageInfo info;
			try {
				info = manager.getPackageInfo(
						_context.getPackageName(), 0);
				String version = info.versionName;
				if(!MISAISMACCommon.isNullOrEmpty(version))
				{
					int numDot = version.length() - version.replace(".", "").length();

					if(numDot == 0){
						version = version +".0.0.0";
					}
					else if(numDot == 1){
						version = version +".0.0";
					}
					else if(numDot == 2){
						version = version +".0";
					}
				}
				entity.setApplicationVersion(version);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String deviceID = Settings.Secure.getString(_context.getContentResolver(),Settings.Secure.ANDROID_ID); 
			entity.setUUID(deviceID);
			Locale lc = Locale.getDefault();
			entity.setUserCountry(lc.getDisplayCountry());
			// A null viewName falls back to the simple class name of the passed Context, e.g. the
			// Activity's class name.
			entity.setViewName(viewName == null?_context.getClass().getSimpleName():viewName);
			if(userInfo != null)
			{
				entity.setUserLanguage(userInfo.getUserLanguage());
				entity.setUserAge(userInfo.getUserAge());
				entity.setUserGender(userInfo.getUserGender());
			}
			entity.setOSName("Android");
			entity.setOSVersion(Build.VERSION.RELEASE);
			entity.setDeviceBrandName(Build.BRAND);
			entity.setDeviceModel(Build.MODEL);
			
			 WindowManager wm = (WindowManager) _context
	                 .getSystemService(Context.WINDOW_SERVICE);
	         Display display = wm.getDefaultDisplay();
			 entity.setDeviceScreenResolution(display.getWidth()+"x"+display.getHeight());
			
		    String ip = MISAISMACCommon.getWIFIIP(_context);
		    if(ip == null || (ip != null && ip.equalsIgnoreCase("0.0.0.0")))
    		{
		    	ip = MISAISMACCommon.getMobileIP();
    		}
		    entity.setIP(ip);
			if(isGet)
			{
				url = builderUri(_context, entity,true);
			}
			else
			{
				url = builderUri(_context, entity,false);
			}
			if(url != null)
			{
				// Removes every occurrence of the text "null" anywhere in the URL, including
				// letters inside real values, so fields that were never set end up as empty
				// parameters, e.g. "UserProvince=null" becomes "UserProvince=".
				url = url.replace("null", "");
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return url;
	}
	
	/**
	 * thực hiện tạo chuỗi URL query trả về
	 * @param _context: đối tượng context
	 * @param entity RequestEntity
	 * @param isGet : true : là hàm lấy thông báo, false : hàm gửi thông báo về Server
	 * @return chuỗi URL query
	 */
	static String builderUri(Context _context, RequestEntity entity, boolean isGet)
	{
		String myUri = null;
		try
		{
			   Uri.Builder builder = new Uri.Builder();
			   String authority = "notify.example";
			   String appendPath = "";
			   if(isGet)
			   {
				   appendPath = "GetNotification.aspx";
			   }
			   else
			   {
				   appendPath = "collectData.aspx";
			   }
			   builder.scheme("https").authority(authority).appendPath(appendPath)
			   .appendQueryParameter("RequestID", entity.getRequestID())
			   .appendQueryParameter("ApplicationID", entity.getApplicationID())
			   .appendQueryParameter("ApplicationVersion", entity.getApplicationVersion())
			   .appendQueryParameter("UUID", entity.getUUID())
			   .appendQueryParameter("UserAge", String.valueOf(entity.getUserAge()))
			   .appendQueryParameter("UserGender",String.valueOf(entity.getUserGender()))
			   .appendQueryParameter("UserLanguage", entity.getUserLanguage())
			   .appendQueryParameter("UserCountry", entity.getUserCountry())
			   .appendQueryParameter("UserProvince", entity.getUserProvince())
			   .appendQueryParameter("DeviceBrandName", entity.getDeviceBrandName())
			   .appendQueryParameter("DeviceModel", entity.getDeviceModel())
			   .appendQueryParameter("OSName", entity.getOSName())
			   .appendQueryParameter("OSVersion", entity.getOSVersion())
			   .appendQueryParameter("DeviceScreenResolution", entity.getDeviceScreenResolution())
			   .appendQueryParameter("DeviceScreenColor", entity.getDeviceScreenColor())
			   .appendQueryParameter("NetworkPovicer", entity.getNetworkPovicer())
			   .appendQueryParameter("DeviceInputType", entity.getDeviceInputType())
			   .appendQueryParameter("WPPushNotificationUri", entity.getWPPushNotificationUri())
			   .appendQueryParameter("ViewName", entity.getViewName())
			   .appendQueryParameter("AndroidPushID", entity.getGCMDeviceID())
			   .appendQueryParameter("IP", entity.getIP());
			   // Only the notification request carries LastdatePullData and Jsontype; the collect
			   // request sends device data alone.
			   if(isGet)
			   {
				   String lastPullDate = GetLastDatePullData(_context); 
				   Date lastDate;
				  lastDate = MISAISMACCommon.convertISOStringToDate(lastPullDate);
				   
					// The server receives the stored pull date plus 10 000 ms, e.g. a stored
					// 10:00:00 is sent as 10:00:10. If the conversion yields null, getTime throws
					// and the catch makes this method return null.
					lastDate.setTime(lastDate.getTime() + 10000);
	
					String lastDateBefor = MISAISMACCommon.convertDateToISOString(lastDate);
				   builder.appendQueryParameter("LastdatePullData", lastDateBefor)
				   .appendQueryParameter("Jsontype", "true");
			   }
			   myUri = builder.build().toString();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return myUri;
	}
	/**
	 * Kiểm tra Google Play Service đã có hay chưa
	 * @return 
	 *  - true: 	đã có
	 * 	- false:	chưa có
	 */
	private static boolean checkPlayServices() {
		// Any exception from the availability check counts as no Play Services, so sendView and
		// getNotificationFromiSMAC then do nothing.
		boolean isHasPlayService = false;
		try
		{
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(_contextApp);
			if (resultCode != ConnectionResult.SUCCESS) {
				isHasPlayService = false;
			} else {
				isHasPlayService = true;
			}
		}
		catch(Exception ex)
		{
			isHasPlayService = false;
			ex.printStackTrace();
		}
		return isHasPlayService;
	}
	
	/**
	 * Kiểm tra đã đăng ký với GCM chưa
	 * @return 
	 *  - String: regID đã đăng ký trước đó
	 *  - null: chưa đăng ký	
	 */
	private static String getRegistrationId(Context context) {
		String registrationId = null;
		try
		{
			final SharedPreferences prefs = getGCMPreferences(context);
			registrationId = prefs.getString(PROPERTY_REG_ID, "");
			if (registrationId == null || registrationId.length() == 0) {
				Log.i(TAG, "Registration not found.");
				return null;
			}
			// Check if app was updated; if so, it must clear the registration ID
			// since the existing regID is not guaranteed to work with the new
			// app version.
			int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
			int currentVersion = getAppVersion(context);
			if (registeredVersion != currentVersion) {
				Log.i(TAG, "App version changed.");
				return null;
			} 
		}
		catch(Exception ex)
		{
			registrationId = null;
		}
		return registrationId;
	}
	/**
	 * Lấy version hiện tại của ứng dụng
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Converted to an unchecked exception; every caller here catches it, and
			// getRegistrationId treats it as "not registered".
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	/**
	 * lấy thông tin preference của GCM trong SharedPreferences
	 */
	private static SharedPreferences getGCMPreferences(Context context) {
		// Ignores the context argument and reads through the static _contextApp. Every getter and
		// setter here fails silently, or returns its default, until sendView or
		// getNotificationFromiSMAC has set _contextApp.
		return _contextApp.getSharedPreferences(NotificationActivity.class.getSimpleName(),
		        Context.MODE_PRIVATE);
	}
	
	/**
	 * Thực hiện đăng ký trên thread chạy nền
	 */
	private static void registerInBackground(final Context _context, final UserISMAC userInfo, final String viewName, final String appID) {
		Thread register = new Thread(new Runnable()
		{
		@Override
		public void run() {
			try
			{
				
				if(gcm == null)
				{
					gcm = GoogleCloudMessaging.getInstance(_context);
				}
				// This GCM call blocks on the network, so it has to stay off the UI thread.
				regid = gcm.register("YOUR_GCM_SENDER_ID");
				if(regid != null)
				{
					 // Persist the regID
					storeRegistrationId(_contextApp, regid);
					Log.w("URL", regid);
				}

				// Runs even when registration returned null; the device data is then sent without
				// a push ID.
				sendDataToServer(_context, userInfo, viewName, appID, regid);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		 }
	});
	register.start();
	}
	/**
	 * Lưu registID vào SharedPreferences
	 */
	private static void storeRegistrationId(Context context, String regId) {
		try
		{
			final SharedPreferences prefs = getGCMPreferences(context);
			int appVersion = getAppVersion(context);
			Log.i(TAG, "Saving regId on app version " + appVersion);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(PROPERTY_REG_ID, regId);
			editor.putInt(PROPERTY_APP_VERSION, appVersion);
			// commit writes synchronously, so the ID and version are stored before the data is
			// sent on the line after.
			editor.commit();
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Đặt lại giá trị thời gian pull dữ liệu cuối cùng
	 * của từng thiết bị đã đăng ký
	 * @param context: đối tượng Context
	 * @param lastPullDate: đối tượng Date
	 */
	public static void SetLastDatePullData(Context context, Date lastPullDate) {
		try
		{
			final SharedPreferences prefs = getGCMPreferences(context);
			Log.i(TAG, "Set last Pull date " + lastPullDate.toString());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(LASTPULL_DATE, MISAISMACCommon.convertDateToISOString(lastPullDate));
			editor.commit();
		}
		catch(Exception ex)
		{
			
		}
	}
	/**
	 * Lấy ra thời gian pull dữ liệu cuối cùng
	 * của từng thiết bị đã đăng ký
	 * @param context: đối tượng Context
	 */
	public static String GetLastDatePullData(Context context) {
		String lastPullDate;
		try {
			final SharedPreferences prefs = getGCMPreferences(context);
			lastPullDate = prefs.getString(LASTPULL_DATE, "");
			// With no stored date, the minimum date from MISAISMACCommon is used, so the first
			// pull asks for everything after it.
			if (MISAISMACCommon.isNullOrEmpty(lastPullDate)) {
				Log.i(TAG, "Last pull date not found.");
				lastPullDate = MISAISMACCommon.convertDateToISOString(MISAISMACCommon.getMinDate());
			}
			
		} catch (Exception ex) {
			lastPullDate = MISAISMACCommon.convertDateToISOString(MISAISMACCommon.getMinDate());
		}
		return lastPullDate;
	}

	/**
	 * Lấy các thông báo về từ iSMAC và lưu vào file
	 * @param _context: đối tượng context
	 * @param userInfo: đối tượng chứa thông tin người dùng 
	 * @param viewName: tên view cần đăng ký
	 * @param appID: mã ứng dụng do ISMAC cung cấp
	 */	
	public static void getNotificationFromiSMAC(final Context _context, final UserISMAC userInfo, final String viewName, final String appID)
	{
		_contextApp = _context;
		{
			SetPackageName(_context, _context.getPackageName());
		}
		if(_context != null && MISAISMACCommon.checkNetwork(_context) && checkPlayServices())
		{
			Thread in = new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						String json = "";
						InputStream input = null;
						HttpParams myParams = new BasicHttpParams();
						HttpProtocolParams.setContentCharset(myParams, HTTP.UTF_8);
						// Both timeouts are 600 000 ms, i.e. ten minutes for connecting and for
						// each read.
						HttpConnectionParams.setConnectionTimeout(myParams, 600000);
						HttpConnectionParams.setSoTimeout(myParams, 600000);
						HttpClient httpClient = new DefaultHttpClient(myParams);
						String url = "";
						// registerInBackground returns as soon as its thread starts, so the read
						// right after it can still find no ID. The request then goes out with an
						// empty AndroidPushID after the null-stripping in getURL.
						regid = getRegistrationId(_context);
						if(regid == null)
						{
							registerInBackground(_context, userInfo, viewName, appID);
							regid = getRegistrationId(_context);
							url = getURL(_context, userInfo, viewName, appID, regid, true);
						}
						else
						{
							url = getURL(_context, userInfo, viewName, appID, regid, true);
							
						}
						
						final HttpGet httpGet = new HttpGet(url);
					
						HttpResponse response = httpClient.execute(httpGet);
            		       
						final int statusCode = response.getStatusLine().getStatusCode();
						//nếu kết nối thành công  
						if (statusCode == HttpStatus.SC_OK)
						{
							HttpEntity entity = response.getEntity();
							input = entity.getContent();
							InputStreamReader inPutStream = new InputStreamReader(input,"UTF-8");
							StringBuilder stringBuilder = new StringBuilder();

							String line = null;
							BufferedReader bufferedReader = new BufferedReader(inPutStream);
							// readLine drops line breaks. The JSON still parses because line
							// breaks are only whitespace between tokens.
							while ((line = bufferedReader.readLine()) != null)
							{
								stringBuilder.append(line);
							}
							json = stringBuilder.toString();	    			
							if(!MISAISMACCommon.isNullOrEmpty(json))
							{
								JSONTokener tokener = new JSONTokener(json);
								JSONArray jsonArray = new JSONArray(tokener);
								// An empty array changes nothing: the pull date stays the same and
								// no popup is shown.
								if(jsonArray != null && jsonArray.length() > 0)
								{
									Date lastPullDate =MISAISMACCommon.convertISOStringToDate(GetLastDatePullData(_context));
									// If the stored date cannot be converted, the minimum date is
									// used so that the comparisons below have a base.
									if(lastPullDate == null)
									{
										lastPullDate = new Date();
										lastPullDate.setTime(MISAISMACCommon.getMinDate().getTime());
									}
									XMLHelper xml = new XMLHelper(); 
									boolean isShowFullScreen = false;
									for(int i =0; i< jsonArray.length(); i++)
									{
										NotificationEntity notificationEntity = new NotificationEntity();
										JSONObject entityObject = jsonArray.getJSONObject(i);
										notificationEntity.setNotificationID(entityObject.getInt("NotificationID"));
										notificationEntity.setTitle(entityObject.getString("Title"));
										notificationEntity.setSubContent(entityObject.getString("SubContent"));
										notificationEntity.setDetailUri(entityObject.getString("DetailUri"));
										notificationEntity.setCreateDate(entityObject.getString("PushDate"));
										notificationEntity.setForceRead(entityObject.getBoolean("IsForceRead"));
										notificationEntity.setContentDetail("");
										notificationEntity.setRead(false);
										// Keeps the newest PushDate in the batch. With a stored
										// 09:00 and items pushed at 09:05 and 09:30, 09:30 is
										// saved and becomes the base for the next pull.
										if(lastPullDate.compareTo(MISAISMACCommon.convertISOStringToDate(notificationEntity.getCreateDate()))<0)
										{
											lastPullDate.setTime(MISAISMACCommon.convertISOStringToDate(notificationEntity.getCreateDate()).getTime());
										}
										// If several items are force-read, the last one in the
										// array decides notifyDetailUri. Only that item gets the
										// full-screen popup.
										if(notificationEntity.isForceRead())
										{
											isShowFullScreen = true;
											notifyDetailUri =notificationEntity.getDetailUri();
										}
										xml.addNoteXMLFileNotificaiton(_context, notificationEntity);
									}
									// The pull date is saved before the popup is scheduled, so a
									// failure below does not bring these notifications back on the
									// next pull.
									SetLastDatePullData(_context, lastPullDate);
									if(isShowFullScreen && !MISAISMACCommon.isNullOrEmpty(notifyDetailUri))
									{
										((Activity) _context).runOnUiThread(CallShowFullScreen);
									}
								}
							}
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});
			in.start();
		}
	}

	/**
	 * Hiện popup full Screen thông báo
	 * @param title: Tiêu đề thông báo
	 * @param strcontent : Chuỗi html nội dung chi tiết
	 */
	public static void showPopupFullScreen(String title, String strcontent)
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(_contextApp);
			View layout1 = View.inflate(_contextApp, R.layout.popup_full_screen, null);
			
	         WindowManager wm = (WindowManager) _contextApp
	                 .getSystemService(Context.WINDOW_SERVICE);
	         Display display = wm.getDefaultDisplay();
			layout1.setMinimumHeight(display.getHeight());
			layout1.setMinimumWidth(display.getWidth());
			TextView txtTitle = (TextView) layout1.findViewById(R.id.txtTitle);
			txtTitle.setText(title);
			WebView webView = (WebView) layout1.findViewById(R.id.wvContentDetail);
			final WebSettings webSettings = webView.getSettings();  
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(false);
            // The HTML comes straight from the server's ContentDetail field and is rendered with
            // no base URL.
            webView.loadDataWithBaseURL(null, strcontent, "text/html", "UTF-8", null);
            ImageView imgClose = (ImageView) layout1.findViewById(R.id.imgClose);
            imgClose.setOnClickListener(click_close);
            builder.setView(layout1);

            // A popup is created only while no earlier one still shows; one closed by click_close
            // or the back key makes way for the next.
            if(dialog == null || !dialog.isShowing())
			{
				dialog = new Dialog(_contextApp);
				 dialog = builder.create();
				dialog.show();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Lấy nội dung chi tiết của thông báo Full Screen
	 * @param uri : đường dẫn lấy nội dung chi tiết
	 */
	public static void getContentDetailAndShowFullScreen(final String uri)
	{
		Thread full = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					HttpParams myParams = new BasicHttpParams();
					HttpProtocolParams.setContentCharset(myParams, HTTP.UTF_8);
					HttpConnectionParams.setConnectionTimeout(myParams, 600000);
					HttpConnectionParams.setSoTimeout(myParams, 600000);
					HttpClient httpClient = new DefaultHttpClient(myParams); 
					//Thực thi lấy json chi tiết
					HttpGet httpGet = new HttpGet(uri+"&jsontype=true");
	
					HttpResponse response = httpClient.execute(httpGet);
					final int statusCode = response.getStatusLine().getStatusCode();
	    		       //nếu kết nối thành công  
	    		       if (statusCode == HttpStatus.SC_OK)
	    		       {
	    		    	   BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"UTF_8"));  
	    		    	   StringBuilder builder = new StringBuilder();
						    String line;
						    while ((line = bufferedReader.readLine()) != null) {
						        builder.append(line);
						    }
						    JSONObject jsonObject = new JSONObject(builder.toString());
							// Lowers the stored total by one for the force-read item. There is no
							// lower bound, so a stored 0 becomes -1.
							int curren = GetTotalNotification(_contextApp);
							SetTotalNotification(_contextApp, curren - 1);
							MISAISMACCommon.raiseLocalBroadcast_CountNotifycation(_contextApp);
							int id = jsonObject.getInt("NotificationID");
							NotificationEntity notificationEntity = new NotificationEntity();
							contentDetailFullScreen =jsonObject.getString("ContentDetail"); 
							notificationEntity.setContentDetail(contentDetailFullScreen);
							notificationEntity.setCreateDate(jsonObject.getString("PushDate"));
							notificationEntity.setDetailUri(uri);
							notificationEntity.setForceRead(true);
							notificationEntity.setNotificationID(jsonObject.getInt("NotificationID"));
							notificationEntity.setRead(true);
							notificationEntity.setSubContent(jsonObject.getString("SubContent"));
							titleFullScreen = jsonObject.getString("Title"); 
							notificationEntity.setTitle(titleFullScreen);
							XMLHelper xml = new XMLHelper();
							// Keyed by the NotificationID string: an existing entry is updated and
							// marked read with the fetched detail, otherwise a new entry is added.
							if(xml.checkExistNote(_contextApp, Integer.toString(notificationEntity.getNotificationID())))
							{
								xml.updateNoteXMLFileNotification(_contextApp,Integer.toString(id), true, jsonObject.getString("SubContent"), contentDetailFullScreen);
							}
							else
							{
								xml.addNoteXMLFileNotificaiton(_contextApp, notificationEntity);
							}
	    		    		   
							((Activity) _contextApp).runOnUiThread(ShowFullScreen);
	    		       }
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			}
			);
			full.start();
	}
	/**
	 * Đặt lạo giá trị số thông báo đi trên máy
	 * @param _context: đối tượng contet
	 * @param total: tổng số thông báo
	 * */
	public static void SetTotalNotification(Context _context, int total)
	{
		try
		{
			final SharedPreferences prefs = getGCMPreferences(_context);
			SharedPreferences.Editor editor	= prefs.edit();
			editor.putInt(TOTAL_NOTIFICATION, total);
			editor.commit();
		}
		catch(Exception ex)
		{
			
		}
	}
	/**
	 * Lấy số thông báo đi trên máy
	 * @param _context: đối tượng contet
	 * @return
	 * 	 - int : tong số thông báo
	 */
	public static int GetTotalNotification(Context _context)
	{
		int result = 0;
		try
		{
			final SharedPreferences prefs = getGCMPreferences(_context);
			result = prefs.getInt(TOTAL_NOTIFICATION,0);
		}
		catch(Exception ex)
		{
			
		}
		return result;
	}
	
	/**
	 * Đặt giá trị: package name của ứng dụng hiện có trên máy
	 * @param _context: đối tượng contet
	 * @param packageName: chuỗi packageName của ứng dụng hiện có trên máy
	 * */
	public static void SetPackageName(Context _context, String packageName)
	{
		try
		{
			final SharedPreferences prefs = getGCMPreferences(_context);
			SharedPreferences.Editor editor	= prefs.edit();
			editor.putString(APPPACKAGENAME, packageName);
			editor.commit();
		}
		catch(Exception ex)
		{
			
		}
	}
	/**
	 * Lấy package name của ứng dụng hiện có trên máy
	 * @param _context: đối tượng contet
	 * @return
	 * 	 - string: chuỗi packageName của ứng dụng hiện có trên máy
	 */
	public static String GetPackageName(Context _context)
	{
		String result = "";
		try
		{
			final SharedPreferences prefs = getGCMPreferences(_context);
			result = prefs.getString(APPPACKAGENAME,"");
		}
		catch(Exception ex)
		{
			
		}
		return result;
	}
	
	public static void SetAppID(Context _context, String AppID)
	{
		try
		{
			final SharedPreferences prefs = getGCMPreferences(_context);
			SharedPreferences.Editor editor	= prefs.edit();
			editor.putString(APPID, AppID);
			editor.commit();
		}
		catch(Exception ex)
		{
			
		}
	}
	/**
	 * Lấy mã ứng dụng (AppID) đã lưu trên máy
	 * @param _context: đối tượng contet
	 * @return
	 * 	 - string: mã ứng dụng đã lưu
	 */
	public static String GetAppID(Context _context)
	{
		String result = "";
		try
		{
			final SharedPreferences prefs = getGCMPreferences(_context);
			result = prefs.getString(APPID,"");
		}
		catch(Exception ex)
		{
			
		}
		return result;
	}

	/**
	 * Đặt nội dung chi tiết của thông báo
	 * @param _context: đối tượng contet
	 * @param contentDetail: Chuỗi HTML chứa nội dung chi tiết
	 * */
	public static void SetContentDetail(Context _context, String contentDetail)
	{
		try
		{
			final SharedPreferences prefs = getGCMPreferences(_context);
			SharedPreferences.Editor editor	= prefs.edit();
			editor.putString(CONTENTDETAIL, contentDetail);
			editor.commit();
		}
		catch(Exception ex)
		{
			
		}
	}
	/**
	 * Lấy nội dung chi tiết của thông báo
	 * @param _context: đối tượng contet
	 * @return
	 * 	 - string: chuỗi HTML chứa nội dung chi tiết
	 */
	public static String GetContentDetail(Context _context)
	{
		String result = "";
		try
		{
			final SharedPreferences prefs = getGCMPreferences(_context);
			result = prefs.getString(CONTENTDETAIL,"");
		}
		catch(Exception ex)
		{
			
		}
		return result;
	}
	/**
	 * Thực hiện gửi thông tin thiết bị về Server
	 */
	static class RequestServer implements Runnable
	{		
		String _url ="";
		/**
		 * gián giá trị url đã đủ query
		 * @param url
		 */
		public RequestServer(String url)
		{
			_url = url;
		}
		/**
		 * An empty or null URL is skipped without a request. A non-200 answer is ignored, and 200
		 * is only logged.
		 */
		public void run()
		{
			try
			{
				if(!MISAISMACCommon.isNullOrEmpty(_url))
				{
					   HttpParams myParams = new BasicHttpParams();
					   HttpProtocolParams.setContentCharset(myParams, HTTP.UTF_8);
					   HttpConnectionParams.setConnectionTimeout(myParams, 600000);
					   HttpConnectionParams.setSoTimeout(myParams, 600000);
					   HttpClient httpClient = new DefaultHttpClient(myParams);
					   //Gửi thông tin của thiết bị lên Server
					   final HttpGet httpGet = new HttpGet(_url);
					   HttpResponse response = httpClient.execute(httpGet);
	          
	          		       //nếu kết nối thành công  
	          		       if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
	          		       {
	          		    	 Log.w("CollectData", "Sucess");
	          		       }
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
