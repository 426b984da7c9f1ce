/*
 * Shows the launch screen, counts launches for a rating prompt, and then picks the first screen.
 * If the database exists and auto login is enabled, it runs LoginAction with the cached
 * credentials and receives the outcome through onLogInFinished. Otherwise it opens LoginActivity
 * after a short delay. Failures lead to LoginActivity with a message, and success leads to
 * MainActivity.
 */
package com.torsavik.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.HRMConstant;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.HRMDataController;

import java.io.IOException;

public class SplashActivity extends Activity implements
		LoginAction.HRMLogInListener {

	private HRMCache hrmCache;

	/**
	 * Delay in milliseconds before the login form opens when auto login is not used.
	 */
	private static final int SPLASH_TIME = 800;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs once per onCreate, so the counter grows by one each time the splash screen is
		// created.
		updateIndexRating();

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		hrmCache = HRMCache.getSingleton();
		initData();
		HRMCommon.setPassCode(true);
	}

	private void updateIndexRating() {
		try {
			HRMCache cache = HRMCache.getSingleton();
			// When the rating flag is already true, counting stops for good.
			if (cache.getBoolean("RatingMISAHRM", false))
				return;
			else {
				int index = cache.getInt("INDEX_RATING_HRM");
				// A negative stored value restarts the count, so -1 becomes 1 after the increment,
				// while 3 becomes 4.
				if (index < 0) {
					index = 0;
				}
				index++;
				cache.putInt("INDEX_RATING_HRM", index);
			}
		} catch (Exception e) {
			HRMCommon.handleException(e);
		}
	}

	/**
	 * 
	 * Thực hiện khởi tạo data
	 */
	private void initData() {
		try {
			// Both conditions must hold; a fresh install with no database always gets the login
			// form even if auto_log_in is set.
			if (isCreatedDatabase()
					&& hrmCache
							.getBoolean("auto_log_in", false)) {
				startAutoLogin();
			} else {
				showLoginForm_HaveSplash();
			}
		} catch (Exception e) {
			// The anonymous objects give this class's simple name and the enclosing method name,
			// so the log entry reads "SplashActivity.initData".
			MISALogManager.writeLog((new Object() {
			}.getClass().getEnclosingClass()
					.getSimpleName())
					+ "."
					+ (new Object() {
					}.getClass().getEnclosingMethod().getName()), e);
			e.printStackTrace();
			showLoginForm_HaveSplash();
		}
	}

	/**
	 * kiểm tra xem đã tạo database chưa
	 * 
	 * @return TRUE nếu đã tạo, FALSE nếu chưa tạo
	 * @throws IOException
	 */
	private boolean isCreatedDatabase() throws IOException {
		HRMDataController _hrmDataController = new HRMDataController();
		return _hrmDataController.isCreatedDatabase();
	}

	/**
	 * khởi tạo auto login
	 */
	private void startAutoLogin() {
		// This activity is passed twice, once as the context and once as the listener that gets
		// onLogInFinished.
		LoginAction hrmLogin = new LoginAction(this, hrmCache,
				hrmCache.getString("service_uri"),
				hrmCache.getString("company_code"),
				HRMCommon.getStringFromCache("user_name"),
				HRMCommon.getStringFromCache("pass_word"), this);

		hrmLogin.run();

	}

	@Override
	public void onLogInFinished(int result, Integer status) {
		// Each failure result leads to LoginActivity with a Vietnamese message, and only Sucess
		// opens MainActivity.
		switch (result) {
		case HRMConstant.NotNetwork:
			// không có mạng
			navigateLogin("Không có kết nối mạng, vui lòng kiểm tra lại.");
			break;
		case HRMConstant.InitDataFail:
			// khởi tạo dữ liệu sai
			navigateLogin("Có lỗi xảy ra trong khi khởi tạo dữ liệu, vui lòng liên hệ với Acme.");
			break;
		case HRMConstant.NotPermission:
			// user login không có quyền login
			navigateLogin("Bạn không có quyền đăng nhập vào hệ thống này.");
			break;

		case HRMConstant.LoginFail:
			// A status that matches none of the three cases leaves the splash screen as it is,
			// with no navigation.
			if (status != null) {
				switch (status) {
				case HRMConstant.AT_ERROR:
					navigateLogin("Có lỗi xảy ra trong quá trình đăng nhập, vui lòng thử lại.");
					break;
				case HRMConstant.AT_USERPASS_INCORRECT:
					// không đúng dịch vụ, username, hoặc password
					navigateLogin("Tên đăng nhập hoặc mật khẩu sai, vui lòng kiểm tra lại.");
					break;
				case HRMConstant.AT_URL_INCORRECT:
					// địa chỉ công ty sai
					navigateLogin("Địa chỉ công ty sai, vui lòng kiểm tra lại.");
					break;
				}
			} else {
				navigateLogin("Thông tin đăng nhập sai, vui lòng kiểm tra lại.");
			}
			break;

		case HRMConstant.Sucess:
			showMainForm();
			break;
		}
	}

	private void navigateLogin(String msgEX) {
		Intent i;
		i = new Intent(getApplication(), LoginActivity.class);
		// LoginActivity receives the message under the "EXC" extra, and the splash screen closes
		// so back does not return to it.
		i.putExtra("EXC", msgEX);
		startActivity(i);
		finish();
	}

	/**
	 * The empty body ignores the back key, so the splash screen cannot be dismissed while it
	 * chooses the next screen.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * hiển thị form login sau thời gian hiện splash
	 */
	private void showLoginForm_HaveSplash() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent lg = new Intent(getApplication(), LoginActivity.class);
				// CLEAR_TOP together with finish() keeps the splash screen off the back stack once
				// the login form is open.
				lg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(lg);
				finish();
			}
		}, SPLASH_TIME);
	}

	/**
	 * hiển thị form main khi có session
	 */
	private void showMainForm() {
		Intent main = new Intent(getApplication(), MainActivity.class);
		main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(main);
		overridePendingTransition(R.anim.flip_out, R.anim.flip_in);
		finish();
	}

}
