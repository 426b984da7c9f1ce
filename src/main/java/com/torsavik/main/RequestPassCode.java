/*
 * Runs a four-digit passcode keypad that works in one of four modes chosen from the launching
 * intent: create, enter, change or turn off the profile passcode. Each tap updates the shared
 * passcode string and redraws the four indicator slots through setPassCodeView. On the fourth
 * digit, a background thread waits 300 ms and then hands control back to the UI thread, where
 * check() acts on the current mode. check() can move the screen between modes (change leads to
 * create, and create leads to retype), or store or compare values under per-user cache keys. It
 * then finishes the activity or shows an error and clears the entry.
 */
package com.torsavik.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.lib.HRMCache;

public class RequestPassCode extends Activity {
	/**
	 * Declared as a LinearLayout rather than a Button because the layout's button12 view is the
	 * delete key.
	 */
	private LinearLayout button12;
	/**
	 * view1 to view4 are the filled slot indicators and bg_view1 to bg_view4 the empty ones;
	 * setPassCodeView always shows exactly one of each pair.
	 */
	private View view1;
	private View view2;
	private View view3;
	private View view4;
	private View bg_view1;
	private View bg_view2;
	private View bg_view3;
	private View bg_view4;
	private TextView tvRequestInput;
	private TextView tvShowMsg;
	private TextView tvTittle;
	/**
	 * Index i holds the key for digit i + 1 for the first nine entries; button11 types 0, button12
	 * deletes and button10 gets no listener.
	 */
	private int[] numCols = { R.id.button1, R.id.button2, R.id.button3,
			R.id.button4, R.id.button5, R.id.button6, R.id.button7,
			R.id.button8, R.id.button9, R.id.button10, R.id.button11,
			R.id.button12 };

	/**
	 * Digits typed so far, shared by the click listener, the delayed check and setPassCodeView; it
	 * is cleared after every four-digit attempt.
	 */
	private String passcode = "";
	// yêu cầu tạo mã bảo vệ lần 1
	private boolean isCreatePassCode = false;
	// yêu cầu nhập lại mã bảo vệ lần 2
	private boolean isRetypePassCode = false;
	// yêu cầu tắt mã bảo vệ
	private boolean isPassCodeOff = false;
	// yêu cầu nhập mã bảo vệ
	private boolean isInputPassCode = false;
	// yêu cầu đổi mã bảo vệ
	private boolean isChangePassCode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, otherwise the platform throws when it requests the
		// window feature.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.request_passcode);

		// tạo sự kiện cho button Back
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		// The on-screen back arrow clears the HRMCommon passcode flag and closes the screen,
		// unlike the hardware back key handled in onBackPressed.
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HRMCommon.setPassCode(false);
				finish();
			}
		});

		// khởi tạo các view tương ứng với các vị trí nhập mã bảo vệ
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		view4 = findViewById(R.id.view4);
		bg_view1 = findViewById(R.id.bg_view1);
		bg_view2 = findViewById(R.id.bg_view2);
		bg_view3 = findViewById(R.id.bg_view3);
		bg_view4 = findViewById(R.id.bg_view4);
		tvRequestInput = (TextView) findViewById(R.id.requestInput);
		tvShowMsg = (TextView) findViewById(R.id.showMsg);
		tvTittle = (TextView) findViewById(R.id.tvTittle);

		// Modes are tried in order: create, then input, then change, and anything else means turn
		// off. If the intent has no extras, getExtras() returns null, the exception is handled and
		// no mode flag is set, so four-digit entries are just cleared.
		try {
			// lấy trạng thái tương ứng từ intent
			isCreatePassCode = this.getIntent().getExtras()
					.getBoolean("CreatePassCode");
			isInputPassCode = this.getIntent().getExtras()
					.getBoolean("InputPassCode");
			isChangePassCode = this.getIntent().getExtras()
					.getBoolean("ChangePassCode");
			// nếu là trạng thái tạo mã bảo vệ
			if (isCreatePassCode) {
				tvShowMsg.setVisibility(View.GONE);
				tvRequestInput.setText("Nhập mã bảo vệ của bạn");
				tvTittle.setText("Bật mã bảo vệ");
			}
			// nếu là trạng thái nhập mã bảo vệ
			else if (isInputPassCode) {
				LinearLayout ln = (LinearLayout) findViewById(R.id.lnBack);
				ln.setVisibility(View.GONE);
				tvRequestInput.setVisibility(View.GONE);
				tvShowMsg.setVisibility(View.GONE);
			}
			// nếu là trạng thái đổi mã bảo vệ
			else if (isChangePassCode) {
				tvRequestInput.setVisibility(View.VISIBLE);
				tvShowMsg.setVisibility(View.GONE);
				tvRequestInput.setText("Mã bảo vệ hiện thời");
				tvTittle.setText("Đổi mã bảo vệ");
			}
			// nếu là yêu cầu tắt mã bảo vệ
			else {
				tvRequestInput.setVisibility(View.VISIBLE);
				tvShowMsg.setVisibility(View.GONE);
				tvRequestInput.setText("Nhập mã bảo vệ của bạn");
				tvTittle.setText("Tắt mã bảo vệ");
				isPassCodeOff = true;
			}
		} catch (Exception e) {
			HRMCommon.handleException(e);
		}

		// gán sự kiện cho các button
		for (int i = 0; i < numCols.length - 1; i++) {
			// The loop stops before button12 and skips index 9 (button10), so only the nine digit
			// keys and the zero key get numberClick here.
			if (i != 9) {
				Button btNumber = (Button) findViewById(numCols[i]);
				btNumber.setOnClickListener(numberClick);
			}

		}
		button12 = (LinearLayout) findViewById(R.id.button12);
		button12.setOnClickListener(numberClick);
	}

	/**
	 * beforepasscode keeps the first entry of a new code across taps so the retype step can
	 * compare against it.
	 */
	private OnClickListener numberClick = new OnClickListener() {
		// lưu trữ mã bảo vệ đã tạo
		private String beforepasscode = "";

		// The zero and delete checks come before the index match, so those two keys are handled on
		// the first loop pass whatever i is.
		@Override
		public void onClick(View v) {
			// kiểm tra xem id của button nào đã bị nhấn
			for (int i = 0; i < numCols.length; i++) {
				// nếu là button số 0
				if (v.getId() == R.id.button11) {
					passcode = passcode + "0";
					break;
				} else if (v.getId() == R.id.button12) {
					// Deleting on an empty entry does nothing; for example "123" becomes "12".
					if (passcode.length() > 0) {
						// cắt xoảng từ 0 đến passcode.length-1 -> xoá một ký tự
						// cuối
						// trong mã bảo vệ đang nhập
						passcode = passcode.substring(0, passcode.length() - 1);
					}

					break;
				}
				// The position in numCols gives the digit, so tapping button7 at index 6 appends
				// "7".
				if (numCols[i] == v.getId()) {
					passcode = passcode + String.valueOf(i + 1);
					break;
				}
			}

			// nếu đã nhập đủ 4 số tiến hành xử lý tiếp theo
			if (passcode.length() == 4) {

				// The 300 ms pause lets the fourth filled slot show before check() runs and the
				// entry is reset; the UI work is posted back with runOnUiThread.
				Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {
							public void run() {
								// check() always returns false, so this finish() never runs;
								// check() itself closes the screen on success.
								if (check()) {
									finish();
								}
								passcode = "";
								setPassCodeView();
							}
						});
					}
				});
				t.start();

			}
			// This runs right after a tap, before the delayed check, so all four slots appear
			// filled for a moment.
			setPassCodeView();
		}

		// check() tests the mode flags in sequence inside one call, so the order matters.
		private boolean check() {
			// Retype is tested before create, so a fresh code is not compared with itself on the
			// same pass; create clears isInputPassCode so the input branch skips the new code.
			// Change sets isCreatePassCode only after the create branch has run, so the next four
			// digits become the new code. Stored values use "PassToProfile" plus the lower-cased
			// user name, and the enabled flag uses "AllowViewProfile" plus the same name.
			HRMCache cache = HRMCache.getSingleton();
			// trạng thái nhập lại mã bảo vệ lần 2, nếu đúng lưu mã bảo vệ và đóng màn hình
			if (isRetypePassCode) {
				// nếu nhập lại đúng
				if (passcode.equals(beforepasscode)) {
					// khởi tạo cache với key theo user name
					cache.putBoolean(
							"AllowViewProfile"
									+ HRMCommon.getStringFromCache(
											"user_name")
											.toLowerCase(), true);
					// lưu mã bảo vệ với key theo user name
					HRMCommon.setStringToCache("PassToProfile"
							+ HRMCommon.getStringFromCache(
									"user_name").toLowerCase(),
							beforepasscode);
					// RESULT_FIRST_USER tells the caller a new passcode was saved, while turning
					// the passcode off answers RESULT_OK.
					Intent intentTemp = new Intent();
					HRMCommon.setPassCode(false);
					setResult(Activity.RESULT_FIRST_USER, intentTemp);
					finish();
				}
				// nếu nhập lại mã bảo vệ sai
				else {
					// A wrong retype keeps isRetypePassCode and beforepasscode, so the user can
					// try the second entry again without starting over.
					passcode = "";
					tvShowMsg.setVisibility(View.VISIBLE);
					tvShowMsg
							.setText("Mã bảo vệ không chính xác. Vui lòng thử lại.");
				}
			}
			// trạng thái yêu cầu tạo mã bảo vệ
			if (isCreatePassCode) {
				// luu lai passcode vua tao
				beforepasscode = passcode;
				// chuyên trạng thái tạo mã bảo vệ sang lần nhập lại
				isCreatePassCode = false;
				// bật trạng thái nhập lại
				isRetypePassCode = true;
				// tạo mã bảo vệ xong
				isInputPassCode = false;
				// reset biến lưu mã bảo vệ
				passcode = "";
				// chuyển giao diện sang trạng thái nhập lại.
				tvRequestInput.setText("Nhập lại mã bảo vệ");
			}
			// trạng thái yêu cầu nhập mã bảo vệ để vào xem profile
			if (isInputPassCode) {
				// nếu nhập đúng mã bảo vệ, tắt trạng thái yêu cầu nhập mã
				// bảo vệ
				if (passcode.equals(HRMCommon
						.getStringFromCache("PassToProfile"
								+ HRMCommon.getStringFromCache(
										"user_name")
										.toLowerCase()))) {
					// A correct entry clears the HRMCommon passcode flag that SplashActivity sets
					// on launch.
					HRMCommon.setPassCode(false);
					finish();
				}
				// nếu nhập sai mã
				else {
					passcode = "";
					tvShowMsg.setVisibility(View.VISIBLE);
					tvShowMsg.setText("Bạn đã nhập sai mã bảo vệ");
				}
			}

			// tắt mã bảo vệ
			if (isPassCodeOff) {
				// nếu mã bảo vệ đúng
				if (passcode.equals(HRMCommon
						.getStringFromCache("PassToProfile"
								+ HRMCommon.getStringFromCache(
										"user_name")
										.toLowerCase()))) {
					// yêu cầu mã bảo vệ khi xem profile>> false
					cache.putBoolean(
							"AllowViewProfile"
									+ HRMCommon.getStringFromCache(
											"user_name")
											.toLowerCase(), false);
					// không yêu cầu nhập passcode
					HRMCommon.setPassCode(false);
					Intent intentTemp = new Intent();
					setResult(Activity.RESULT_OK, intentTemp);
					finish();
				}
				// nếu mã bảo vệ sai
				else {
					passcode = "";
					tvShowMsg.setVisibility(View.VISIBLE);
					tvShowMsg.setText("Bạn đã nhập sai mã bảo vệ");
				}
			}

			// yêu cầu đổi mã bảo vệ
			if (isChangePassCode) {
				// mã bảo vệ hiện thời nhập đúng
				if (passcode.equals(HRMCommon
						.getStringFromCache("PassToProfile"
								+ HRMCommon.getStringFromCache(
										"user_name")
										.toLowerCase()))) {
					// bật trạng thái tạo mã bảo vệ
					isCreatePassCode = true;
					// tắt trạng thái để đổi mã bảo vệ
					isChangePassCode = false;
					// đưa giao diện về tạo mã bảo vệ
					tvShowMsg.setVisibility(View.GONE);
					// A correct current code moves the screen into create mode, and the flow then
					// runs on through retype exactly as when the passcode is first turned on.
					tvRequestInput.setText("Nhập mã bảo vệ của bạn");
				}
				// mã bảo vệ hiện thời nhập sai
				else {
					passcode = "";
					tvShowMsg.setVisibility(View.VISIBLE);
					tvShowMsg.setText("Bạn đã nhập sai mã bảo vệ");
				}
			}

			return false;
		}
	};

	/**
	 * phương thức đổi ảnh cho các view tương ứng với các vị trí nhập của m
	 * ã bảo vệ
	 */
	public void setPassCodeView() {
		// For a length of n, slots 1 to n show the filled view and the rest show the empty
		// background; lengths outside 0 to 4 leave the views as they are.
		switch (passcode.length()) {
		case 0:
			view1.setVisibility(View.GONE);
			bg_view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			bg_view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.GONE);
			bg_view3.setVisibility(View.VISIBLE);
			view4.setVisibility(View.GONE);
			bg_view4.setVisibility(View.VISIBLE);
			break;
		case 1:
			view1.setVisibility(View.VISIBLE);
			bg_view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			bg_view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.GONE);
			bg_view3.setVisibility(View.VISIBLE);
			view4.setVisibility(View.GONE);
			bg_view4.setVisibility(View.VISIBLE);
			break;
		case 2:
			view1.setVisibility(View.VISIBLE);
			bg_view1.setVisibility(View.GONE);
			view2.setVisibility(View.VISIBLE);
			bg_view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
			bg_view3.setVisibility(View.VISIBLE);
			view4.setVisibility(View.GONE);
			bg_view4.setVisibility(View.VISIBLE);
			break;
		case 3:
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.VISIBLE);
			view4.setVisibility(View.GONE);
			bg_view1.setVisibility(View.GONE);
			bg_view2.setVisibility(View.GONE);
			bg_view3.setVisibility(View.GONE);
			bg_view4.setVisibility(View.VISIBLE);
			break;
		case 4:
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.VISIBLE);
			view4.setVisibility(View.VISIBLE);
			bg_view1.setVisibility(View.GONE);
			bg_view2.setVisibility(View.GONE);
			bg_view3.setVisibility(View.GONE);
			bg_view4.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// The hardware back key goes through HRMCommon.goHome instead of finishing, so in enter
		// mode, where the back arrow is hidden, this screen cannot just be dismissed.
		HRMCommon.goHome(this);
	}
}
