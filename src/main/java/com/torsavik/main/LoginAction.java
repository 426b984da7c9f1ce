/*
 * Signs a user in to an HR web service, then fills or refreshes the local database and a key-value
 * cache that the rest of the app reads. run() checks the network and starts LoginTask, which logs
 * in, loads the current employee and fetches permissions. authenFinished then checks the role and
 * either reuses the existing database or starts InitDataTask to rebuild it; the rebuild also
 * starts a thread that reloads SMS templates. RefreshData and autoLogin reuse a cached cookie or
 * stored credentials instead of the interactive flow. The service controller, the permission and
 * the authentication client are shared fields that earlier steps fill and later steps read, so the
 * steps must run in this order.
 */
package com.torsavik.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.torsavik.common.HRMCommon;
import com.torsavik.common.HRMConstant;
import com.torsavik.common.MISALoadDaialog_Authen;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.lib.HRMUtil;
import com.torsavik.model.AttendanceType;
import com.torsavik.model.CertificateType;
import com.torsavik.model.Employee;
import com.torsavik.model.ExpenseItem;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.OrganizationUnit;
import com.torsavik.model.PermissionMobileExt;
import com.torsavik.model.PickListMobile;
import com.torsavik.model.Relationship;
import com.torsavik.model.SMSTemplate;
import com.torsavik.model.SMSTemplateMobile;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.core4j.Enumerable;
import org.odata4j.core.Guid;
import org.odata4j.exceptions.ODataProducerException;

@SuppressLint("SimpleDateFormat")
public class LoginAction {
	/**
	 * Activity and listener are set only by the full constructor. The dialogs and callbacks in
	 * run(), RefreshData() and the async tasks need both.
	 */
	private Activity _parentActivity;
	AuthSvcClient authen;
	HRMLogInListener _logInListener;
	/**
	 * Built after authentication from the service address, company code and session cookie. Every
	 * remote fetch in the init, refresh and SMS template code goes through it, so it must be set
	 * before those run.
	 */
	private HRMServiceController _serviceController;
	private HRMCache _hrmCache;
	private String _serviceUri, _companyCode, _userName,_passWord;
	/**
	 * Kept from authenFinished so that onInitDataTaskFinished can pass it to initSession once the
	 * asynchronous rebuild has finished.
	 */
	PermissionMobileExt _permission;
	/**
	 * Set by authenFinished only when the cached database version is below 26 and old local SMS
	 * templates exist. InitDataTask then uploads those templates before it deletes the database.
	 */
	public boolean issyncSMSTemplate =false;
	public LoginAction(Activity parentActivity, HRMCache hrmCache,
			String serviceUri, String companyCode, String userName,String passWord,
			HRMLogInListener listener) {
		_parentActivity = parentActivity;
		_hrmCache = hrmCache;
		_serviceUri = serviceUri;
		_companyCode = companyCode;
		_userName = userName;	
		_passWord=passWord;
		_logInListener = listener;
	}
	
	/**
	 * Rebuilds the connection settings from values a previous initSession saved, for background
	 * reuse through autoLogin. The activity, the listener and the other fields stay unset.
	 */
	public LoginAction(HRMCache hrmCache){	
		_serviceUri = hrmCache.getString("service_uri");
		_companyCode = hrmCache.getString("company_code");		
		_userName = HRMCommon.getStringFromCache("user_name");
		_passWord=HRMCommon.getStringFromCache("pass_word");
	}
	
	/**
	 * Logs in with the stored credentials and returns the login code; any exception gives 0. Only
	 * a code equal to AT_SUCCESS replaces the cached cookie, so a failed attempt leaves the
	 * previous cookie in place.
	 */
	public int autoLogin(){		
		int intValue =0; 
		
		try {
			intValue =AuthSvcClient.getShared(_serviceUri).login(_userName, _passWord, "", false );
			if(intValue ==HRMConstant.AT_SUCCESS){
				//set lại vào cache
				HRMCache.getSingleton().putString ("Cookie", AuthSvcClient.getShared(_serviceUri).getCookieValue());
			}
			return intValue;
		} catch (Exception e) {
			intValue = 0;
		}
		return intValue;
	}


	/**
	 * Entry point of the interactive login. With no network the listener gets NotNetwork at once
	 * and no task starts.
	 */
	public void run() {
		if (HRMUtil.checkNetwork()) {
			LoginTask loginTask = new LoginTask();
			loginTask.execute();
		} else {
			_logInListener.onLogInFinished(HRMConstant.NotNetwork, null);
		}

	}
	
	/**
	 * Reloads server data into the local database without logging in again. The task reads the
	 * cookie already in the cache, so it relies on an earlier successful login.
	 */
	public void RefreshData() {
		if (HRMUtil.checkNetwork()) {
			LoadLatestData loginTask = new LoadLatestData();
			loginTask.execute();
		} else {
			_logInListener.onLogInFinished(HRMConstant.NotNetwork, null);
		}

	}

	/**
	 * Background refresh: builds a controller from the cached cookie, reloads everything through
	 * initDataToDBLocal, and records the refresh time on success.
	 */
	private class LoadLatestData extends AsyncTask<Void, Integer, Boolean> {
		private MISALoadDaialog_Authen _dialog;
		Exception _exception;

		@Override
		protected void onPreExecute() {
			_dialog = new MISALoadDaialog_Authen(_parentActivity);
			_dialog.setMessage("Đang tải dữ liệu, vui lòng chờ trong giây lát.");
			_dialog.setCancelable(false);
			_dialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b;
			try {
				_serviceController = new HRMServiceController(_serviceUri,
						_companyCode, HRMCache.getSingleton().getString(
								"Cookie"));
				b = initDataToDBLocal();
			} catch (Exception e) {
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName()
						+ "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				// Kept so that onPostExecute reports InitDataFail. b is also false on this path.
				_exception = e;
				e.printStackTrace();
				b = false;
			}

			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				_dialog.dismiss();
				if (_exception != null || !result) {
					_logInListener.onLogInFinished(HRMConstant.InitDataFail, null);
				} else {
					// The refresh stamp includes the time of day, while the rebuild in
					// onInitDataTaskFinished stores only the day.
					SimpleDateFormat fm = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					
					Calendar dt = Calendar.getInstance();
					_hrmCache.putString("UpdateLatestData", fm.format(dt.getTime()));					
					_logInListener.onLogInFinished(HRMConstant.Sucess, null);
				}
			} catch (Exception e) {
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName()
						+ "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.showException(e);
			}
		}
	}

	/**
	 * Logs in and fetches the user's permissions off the main thread. A null result means that
	 * either the login or a later step failed, and onPostExecute tells these cases apart through
	 * resultAuthen.
	 */
	private class LoginTask extends AsyncTask<Void, Void, PermissionMobileExt> {
		private MISALoadDaialog_Authen _dialog;
		/**
		 * Stays at -3 if login throws before returning, and that value reaches the listener
		 * unchanged.
		 */
		Integer resultAuthen=-3;

		@Override
		protected void onPreExecute() {
			_dialog = new MISALoadDaialog_Authen(_parentActivity);
			_dialog.setMessage("Chứng thực người dùng");
			_dialog.setCancelable(false);
			_dialog.show();
		}

		@Override
		protected PermissionMobileExt doInBackground(Void... params) {

			PermissionMobileExt ext = null;
			try {
				authen = AuthSvcClient.getShared(_serviceUri);
				resultAuthen = authen.login(_userName, _passWord, "", false);

				if (resultAuthen == HRMConstant.AT_SUCCESS) {
					_serviceController = new HRMServiceController(_serviceUri,
							_companyCode, authen.getCookieValue());
					// Load current user
					boolean isGetCurrentUserSuccess = loadCurrentUsser();
					// If the first employee load fails, it is tried once more. The login goes on
					// whatever the second attempt returns.
					if(!isGetCurrentUserSuccess){
						loadCurrentUsser();
					}
					ext = _serviceController.GetUserPermissionsExt();

				}
			} catch (ODataProducerException ex) {
				MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), ex);
			} catch (RuntimeException ex) {
				MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), ex);
			}

			return ext;
		}

		@Override
		protected void onPostExecute(PermissionMobileExt result) {
			_dialog.dismiss();

			if (result != null) {
				authenFinished(result);
			} else {
				// A successful login whose user or permission fetch then failed is reported as
				// AT_ERROR. This way the listener never gets a success code together with
				// LoginFail.
				if (resultAuthen == HRMConstant.AT_SUCCESS)
					resultAuthen = HRMConstant.AT_ERROR;

				_logInListener.onLogInFinished(HRMConstant.LoginFail, resultAuthen);
			}
		}
	}

	/**
	 * Decides whether to reuse the local database or rebuild it. Only permission values 1, 2 and 4
	 * are accepted; any other value gets NotPermission, and nothing is cached.
	 */
	private void authenFinished(PermissionMobileExt permission) {
		try {
			// Check result
			if (permission == null)
				return;
			// Check role
			_permission = permission;
			if (_permission.getPermission() != 2
					&& _permission.getPermission() != 1&&_permission.getPermission() != 4) {
				_logInListener.onLogInFinished(HRMConstant.NotPermission, null);
				return;
			}
			String oldURI = _hrmCache.getString("service_uri");
			if (oldURI == null)
				oldURI = "";
			String oldUserName = HRMCommon.getStringFromCache("user_name");
			if (oldUserName == null)
				oldUserName = "";
			
			// Reuse needs an existing database plus the same service address and user name as the
			// last saved session, compared ignoring case. For example, "ADMIN" after "admin"
			// reuses the data, while a different user forces a full rebuild.
			if(isCreatedDatabase()
					&& _serviceUri.toLowerCase().equals(oldURI.toLowerCase())
					&& _userName.toLowerCase().equals(oldUserName.toLowerCase())
					){ //check dataBase không thay đổi	thì cập nhật dữ liệu mới	
				//nếu hiện tại version db khác khi khời tạo cũ thì cập nhật data
				
				if(_hrmCache.getInt("VERSION_DB")!=HRMConstant.VERSIONDB){
					HRMDataController _hrmDataController=new HRMDataController();
					
					ArrayList<Object> lstTemplate=new  ArrayList<Object>();
					// For database versions below 26, the old local SMS templates are read here
					// only to decide whether InitDataTask must upload them. InitDataTask reads
					// them again itself.
					if(_hrmCache.getInt("VERSION_DB")<26){
						_hrmCache.clear("AllowViewProfile"+_userName.toLowerCase());
						lstTemplate= _hrmDataController.getOLDSMSTemplateVer25();
					}
					
					
					if(lstTemplate!=null&&lstTemplate.size()>0){
						issyncSMSTemplate=true;
					}
					
					InitDataTask initDataTask = new InitDataTask();
					
					initDataTask.execute();
					return;
				}
				// The database is current, so the session values are saved at once and no data is
				// fetched from the server.
				initSession(_permission);
				_logInListener.onLogInFinished(HRMConstant.Sucess, null);
			}else{ //login ms account thì cần đồng bộ
				// For a new server or user, the previous account's per-user flags are cleared
				// before the rebuild.
				_hrmCache.clear("NotificationBirthDayParam_HRM");
				_hrmCache.clear("PassToProfile"+_userName.toLowerCase());
				_hrmCache.clear("AllowViewProfile"+_userName.toLowerCase());
				InitDataTask initDataTask = new InitDataTask();
				
				initDataTask.execute();
			}
			
		} catch (IOException e) {
			_logInListener.onLogInFinished(HRMConstant.InitDataFail, null);
		}
	}
	
	private boolean isCreatedDatabase() throws IOException{
		HRMDataController _hrmDataController=new HRMDataController();
		return _hrmDataController.isCreatedDatabase();
		
	}

	/**
	 * Full rebuild: optionally uploads old SMS templates, then deletes and recreates the database,
	 * then fills it from the server.
	 */
	private class InitDataTask extends AsyncTask<Void, Integer, Boolean> {
		private MISALoadDaialog_Authen _dialog;

		@Override
		protected void onPreExecute() {
			_dialog = new MISALoadDaialog_Authen(_parentActivity);
			_dialog.setMessage("Đang khởi tạo dữ liệu, vui lòng chờ trong giây lát.");
			_dialog.setCancelable(false);
			_dialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b;
			try {
				
				
				HRMDataController _hrmDataController=new HRMDataController();
				//nếu set chờ set đồng bộ mẫu sms thì mới get lên r lưu lại trên khi WEB
				
				if(issyncSMSTemplate&&_hrmCache.getInt("VERSION_DB")<26){
					
					// The upload must happen before deleteDatabase, because the old templates are
					// read from the local database that call removes. Each template gets a fresh
					// random ID and the cached USERID as its owner.
					ArrayList<Object> lstTemplate= _hrmDataController.getOLDSMSTemplateVer25();
					
					for (Object object : lstTemplate) {
						SMSTemplateMobile temp= new SMSTemplateMobile();
						temp.setSMSContent(((SMSTemplate)object).getContent());
						temp.setSMSTemplateName(((SMSTemplate)object).getTitle());
						temp.setSMSTemplateID(Guid.randomGuid());
						temp.setUserID(Guid.fromString(HRMCache.getSingleton().getString("USERID")));
						_serviceController.InsertSMSTemplate(temp);
					}
					
				}
				//xóa cơ sở dữ liêu cũ
				_hrmDataController.deleteDatabase();
				//tạo mới databse
				_hrmDataController.isCreatedDatabase();
				// khởi tạo dữ liệu
				
				b = initDataToDBLocal();
				
			} catch (Exception e) {
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName()
						+ "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				e.printStackTrace();
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			_dialog.dismiss();
			// The SMS template reload starts whether or not the rebuild succeeded. It runs on its
			// own thread, so the listener is called without waiting for it.
			Thread loadSMSTemplate_Thread= new Thread(loadSMSTemplateToUpdate);
			loadSMSTemplate_Thread.start();
			onInitDataTaskFinished(result);
		}
	}

	/**
	 * Only a successful rebuild stores the new database version. After a failure the version check
	 * in authenFinished still sees a difference, so the next login rebuilds again.
	 */
	private void onInitDataTaskFinished(boolean result) {
		if (result) {
			SimpleDateFormat fm = new SimpleDateFormat("dd-MM-yyyy");
			Calendar dt = Calendar.getInstance();
			// luu ngay load du lieu
			_hrmCache.putString("UpdateLatestData", fm.format(dt.getTime()));
			//nang cap version DB
			_hrmCache.putInt("VERSION_DB", HRMConstant.VERSIONDB);
			_hrmCache.commit();
			initSession(_permission);
			_logInListener.onLogInFinished(HRMConstant.Sucess, null);
		} else {// delete cache
			_hrmCache.clearCache();
			_logInListener.onLogInFinished(HRMConstant.InitDataFail, null);
		}
		
	}
	/**
	 * Replaces the local SMS templates with the user's templates from the server, using the cached
	 * USERID. The lock keeps the delete and the inserts together against other code that also
	 * locks on SMSTemplateMobile.class.
	 */
	private Runnable loadSMSTemplateToUpdate =  new Runnable() {
		
		@Override
		public void run() {
			try {
				String strEmpID = HRMCache.getSingleton().getString("USERID");
				HRMDataController dataController = new HRMDataController();
				synchronized (SMSTemplateMobile.class) { // MainActivity reloads them at the same time
					dataController.deleteData_From_Table("SMSTemplate");
					ArrayList<Object> rs = _serviceController.GetSMSTemplate(strEmpID);
					for (Object tem : rs) {
						dataController.insertSMSTemplate((SMSTemplateMobile) tem);
					}
				}
			} catch (Exception e) {
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName()
						+ "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.showException(e);
			}
		}
	};

	/**
	 * Saves everything the app needs for the signed-in session. The first top-level organisation
	 * unit becomes the default filter and report selection, Report_Criteria, Report_By and
	 * Report_Time are reset to 0, and Report_Year is set to the current year. authen is assigned
	 * only in LoginTask, so this method relies on that task having run in the same instance.
	 */
	private void initSession(PermissionMobileExt permission) {

		// -1 is treated as unset and replaced by TODAY.
		if (_hrmCache.getInt("OPTION_BIRTHDATE") == -1) {
			_hrmCache.putInt("OPTION_BIRTHDATE", HRMConstant.TODAY);

		}
		HRMDataController data = new HRMDataController();
		OrganizationUnit unitDefault = null;
		ArrayList<Object> lstORG = data.getAllTopOrgUnit();
		if (lstORG != null && lstORG.size() > 0) {
			unitDefault = (OrganizationUnit) lstORG.get(0);
		}
		if (unitDefault != null) {
			_hrmCache.putString("ORGFilterName",
					unitDefault.getOrganizationUnitName());
			_hrmCache.putString("ORGFilterCode", unitDefault.getMISACode());
			//khách : gán mặc định giá trị cho trang report, dùng để show mặc định luôn kết quả khi chuyển qua trang này
			_hrmCache.putString("Report_orgmisacode",unitDefault.getMISACode());
			_hrmCache.putString("Report_orgid",unitDefault.getOrgnizationUnitID().toString());
			_hrmCache.putString("Report_orgname",unitDefault.getOrganizationUnitName());
			_hrmCache.putInt("Report_Criteria",0);
			_hrmCache.putInt("Report_By",0);
			_hrmCache.putInt("Report_Time",0);
			Calendar dt = Calendar.getInstance();
			_hrmCache.putInt("Report_Year",dt.get(Calendar.YEAR));
		}

		_hrmCache.putString("service_uri", _serviceUri);
		_hrmCache.putString("company_code", _companyCode);
		HRMCommon.setStringToCache("user_name", _userName);
		
		HRMCommon.setStringToCache("pass_word", _passWord);
		_hrmCache.putBoolean("auto_log_in", true);
		_hrmCache.putString("Cookie", authen.getCookieValue());

		_hrmCache.putInt("HRMRole", permission.getPermission());

		_hrmCache.putBoolean("HRMRole_Salary", permission.getAllowSalary());
		_hrmCache.putBoolean("HRMRole_Profile",
				permission.getAllowEmployeeProfile());
		_hrmCache.putBoolean("HRMRole_Contact", permission.getAllowContact());
		// A null code list leaves any previously cached HRMRoleMisaCode in place.
		if (permission.getMisaCodes() != null)
			_hrmCache.putString("HRMRoleMisaCode", permission.getMisaCodes());
	}

	/**
	 * Receives one of the HRMConstant result codes. The second argument carries the login service
	 * code only for LoginFail and is null otherwise.
	 */
	public interface HRMLogInListener {
		void onLogInFinished(int resultCode, Integer resultCodeAuthen);
	}

	/**
	 * Returns true whenever getEmployeeInfo does not throw, including when it returns null and
	 * nothing is cached.
	 */
	private boolean loadCurrentUsser() {
		try {
			Employee employee = _serviceController.getEmployeeInfo();
			if (employee != null) {
				_hrmCache.putString("USER_FULLNAME", employee.getFullName());
				_hrmCache.putString("USER_ORGNAME", employee.getOrganizationUnitName());
				_hrmCache.putString("USERID", employee.getEmployeeID().toString());
			}
			
			return true;
		} catch (Exception e) { 
			MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), e);
			e.printStackTrace();
			return false;
		} 
		
	}

	/**
	 * Downloads every list first and returns false on the first failed fetch, before anything
	 * local is touched, so a network error leaves the existing data intact. Only after all eight
	 * fetches succeed are the tables wiped and refilled. The result of initData for units and
	 * employees is the overall result.
	 */
	private Boolean initDataToDBLocal() {
		Enumerable<OrganizationUnit> _orgUnits = null;
		try
		{
			_orgUnits = _serviceController.getOrgUnit(0);
		}
		catch (Exception e)
		{
			Log.w("getOrgUnit", "Error");
			return false;
		}
		

		Enumerable<Employee> _employees = null;
		try
		{
			_employees = _serviceController.getEmployee();
		}
		catch (Exception e)
		{
			MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), e);
			Log.w("getEmployee", "Error");
			return false;
		}
		Enumerable<Relationship> _relationShip =null;
		try
		{
			_relationShip = _serviceController.getRelationShip();		
		}
		catch (Exception e)
		{
			MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), e);
			Log.w("getRelationShip", ""+e.toString());
			return false;
		}
		Enumerable<CertificateType> _certificateType= null;
		try
		{
			_certificateType = _serviceController.getCertificateType();
		}
		catch (Exception e)
		{
			MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), e);
			Log.w("getCertificateType", "Error");
			return false;
		}
		Enumerable<AttendanceType> _attendaceType = null;
		try
		{
			_attendaceType = _serviceController.getAttendanceType();
		}
		catch (Exception e)
		{
			Log.w("getAttendanceType", "Error");
			return false;
		}
		Enumerable<PickListMobile> _level=null;
		try
		{			
			_level = _serviceController.GetPickList("Level");
		}
		catch (Exception e)
		{
			Log.w("GetPickList_mscLevelPickList", "Error");
			return false;
		}

		Enumerable<PickListMobile> _classify = null;
		try
		{
			_classify = _serviceController.GetPickList("CertificateLevel");			
		}
		catch (Exception e)
		{
			MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), e);
			Log.w("GetPickList_mscCertificateLevelPickList", "Error");
			return false;
		}
		Enumerable<ExpenseItem> _ExpenseItem =null;
		try
		{
			_ExpenseItem= _serviceController.getExpenseItem();
		}
		catch (Exception e)
		{
			MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), e);
			Log.w("getExpenseItem", "Error");
			return false;
		}
		try
		{
			HRMDataController _hrmDataController=new HRMDataController();			
			
			// Everything after this line runs on an emptied database. An exception here returns
			// false, and the tables may be left partly filled.
			_hrmDataController.deleteAlltable();
			
			_hrmDataController.insertRelationShip(_relationShip);
			_hrmDataController.insertExpenseItem(_ExpenseItem);
			_hrmDataController.insertCertificateType(_certificateType);
			_hrmDataController.insertAttendanceType(_attendaceType);
			_hrmDataController.insertPickList(_classify);
			_hrmDataController.insertPickList(_level);
			
			return _hrmDataController.initData(_orgUnits, _employees);
		}
		catch (Exception e)
		{			
			MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName() + "." + new Object(){}.getClass().getEnclosingMethod().getName(), e);
			return false;
		}
		
	}	

}
