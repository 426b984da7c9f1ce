package com.torsavik.lib;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torsavik.common.HRMCommon;
import com.torsavik.main.HRMApplication;
import com.torsavik.notification.birthday.NotifiBirthDayParam;
import com.google.gson.Gson;

/**
 * Singleton class to hold some application user's info, flag...etc. 
 *
 */
public class HRMCache {
	/** User Name key */
	public static final String USER_NAME = "user_name";
	/** Password key */
	public static final String PASS_WORD = "pass_word";
	public static final String KEYPERMISSION = "KeyPermission";
	public static final String COOKIEVALUE ="Cookie";
	/** Service URI key */
	public static final String SERVICE_URI = "service_uri";
	/** Auto login flag key */
	public static final String AUTO_LOG_IN = "auto_log_in";
	/** Company code key */
	public static final String COMPANY_CODE = "company_code";
	/** Version number key */
	public static final String VERSION_NUMBER = "version_number";
	/** Date release key */
	public static final String VERSION_DATE = "version_date";
    public static final String HRMRole = "HRMRole";
    public static final String HRMRoleMisaCode = "HRMRoleMisaCode";
    
    public static final String AllowViewProfile = "AllowViewProfile";
    public static final String PassToProfile = "PassToProfile";
    
    public static final String HRMRole_Profile="HRMRole_Profile";
    public static final String HRMRole_Salary="HRMRole_Salary";
    public static final String HRMRole_Contact="HRMRole_Contact";
    
	
	/**
	 * One editor is shared by every call. Each put and clear commits at once.
	 */
	private SharedPreferences _sharedPreferences;
	private SharedPreferences.Editor _editor;
	private static HRMCache _hrmCache;
	
	/**
	 * Constructor 
	 */
	private HRMCache() {
		// Backed by the app's default SharedPreferences, so values survive restarts.
		_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(HRMApplication.getHRMApplicationContext());
		_editor = _sharedPreferences.edit();
	}
	
	/**
	 * Get the singleton instance of HRMCache  
	 * 
	 * @return an instance of the class HRMCache
	 */
	public static HRMCache getSingleton() {
		if (_hrmCache == null) {
			_hrmCache = new HRMCache ();
		}
		
		return _hrmCache;
	}
	
	/**
	 * Check whether the preference contain a particular key
	 * 
	 * @param key
	 * @return
	 */
	public boolean contains(String key) {
		return _sharedPreferences.contains(key);
	}
	
	/**
	 * Get String value
	 */
	public String getString(String key) {
		// A missing key gives null.
		return _sharedPreferences.getString(key, null);
	}
	
	/**
	 * Get int value
	 */
	public int getInt(String key) {
		// A missing key gives -1, so a stored -1 looks the same as absence. Use contains or the
		// overload with a default when -1 is a real value.
		return _sharedPreferences.getInt(key, -1);
	}
	
	public int getInt(String key, int defaultValue) {
		return _sharedPreferences.getInt(key, defaultValue);
	}
	
	/**
	 * Get long value
	 */
	public long getLong(String key) {
		// As with getInt, a missing key gives -1.
		return _sharedPreferences.getLong(key, -1);
	}
	
	/**
	 * Remove a preference
	 * 
	 * @param key
	 */
	public void clear(String key) {
		_editor.remove(key);
		_editor.commit();
	}
	
	/**
	 * Get String value
	 */
	public String getString(String key, String defValue) {
		return _sharedPreferences.getString(key, defValue);
	}
	
	public boolean getBoolean(String key, boolean defValue) {
		return _sharedPreferences.getBoolean(key, defValue);
	}
	
	/**
	 * Cache a particular key with String value
	 * 
	 * @param key
	 * @param value
	 * @return an instance of HRMCache
	 */
	public HRMCache putString(String key, String value) {
		// commit writes to disk synchronously, so each put blocks the calling thread for two
		// writes.
		_editor.remove(key);
		_editor.commit();
		_editor.putString(key, value);
		_editor.commit();
		return this;
	}
	
	/**
	 * Cache a particular key with Integer value
	 * 
	 * @param key
	 * @param value
	 * @return an instance of HRMCache
	 */
	public HRMCache putInt(String key, int value) {
		_editor.remove(key);
		_editor.commit();
		_editor.putInt(key, value);
		_editor.commit();
		return this;
	}
	
	/**
	 * Cache a particular key with Long value
	 * 
	 * @param key
	 * @param value
	 * @return an instance of HRMCache
	 */
	public HRMCache putLong(String key, long value) {
		_editor.remove(key);
		_editor.commit();
		_editor.putLong(key, value);
		_editor.commit();
		return this;
	}
	
	public HRMCache putBoolean(String key, boolean value) {
		_editor.remove(key);
		_editor.commit();
		_editor.putBoolean(key, value);
		_editor.commit();
		return this;
	}

	/**
	 * Removes only the login details. Company code, version and role entries are kept.
	 */
	public void clearCache() {
		_editor.remove(PASS_WORD);
		_editor.remove(SERVICE_URI);
		_editor.remove(AUTO_LOG_IN);
		_editor.remove(USER_NAME);
		_editor.commit();
	}
	
	/**
	 * Returns whether the write succeeded. Puts and clear already commit, so this only saves edits
	 * still pending.
	 */
	public boolean commit() {
		return _editor.commit();
	}
	
	/**
	 * Returns the stored settings, or a new default object when nothing is stored. If parsing
	 * fails, it returns null and passes the error to handleException.
	 */
	public NotifiBirthDayParam getNotifiBirthDayParam() {
		NotifiBirthDayParam param = null;
		try {
			String sParam =  getString(HRMConstant.NotificationBirthDayParam);
			if (sParam != null && sParam.length() > 0) {
				param = new Gson().fromJson(sParam, NotifiBirthDayParam.class);
			} else{
				param = new NotifiBirthDayParam();
			}
		} catch (Exception e) {
			HRMCommon.handleException(e);
		}
		return param;
	}
	
	/**
	 * Stored as JSON and read back by getNotifiBirthDayParam.
	 */
	public void setNotifiBirthDayParam(NotifiBirthDayParam notifiBirthDayParam) {
		try {
			String sParam = new Gson().toJson(notifiBirthDayParam);
			putString(HRMConstant.NotificationBirthDayParam, sParam);
		} catch (Exception e) {
			HRMCommon.handleException(e);
		}
	}
}
