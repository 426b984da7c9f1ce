/*
 * Shows the absence request held in the public static sAttendance together with the employee's
 * yearly totals, and lets the user approve it, reject it with a comment, or open
 * AbsenceEditActivity. onCreate sets up the views and photo, then fetches the summary on a worker
 * thread through getData and fills every field on the UI thread once that returns. Approval and
 * rejection both go through approveAbsence, which calls the service off the UI thread and then
 * closes with result 1. The static record is shared: AbsenceEditActivity reads the same
 * sAttendance, and a result of 1 from it also closes this screen.
 */
package com.torsavik.ess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.contact.ImageLoader;
import com.torsavik.framework.BaseActivity;
import com.torsavik.lib.HRMCache;
import com.torsavik.lib.HRMUtil;
import com.torsavik.model.EmployeeAttendance;
import com.torsavik.model.EmployeeAttendanceSumary;
import com.torsavik.model.HRMServiceController;

import java.util.Calendar;

public class AbsenceInfoActivity extends BaseActivity {

	private ImageView imgPhoto;
	private TextView tvEmployeeName, tvJobPosition, tvOrganization,
			tvRelatedName, tvReportToName, tvAbsenceDayNo, tvFromDate,
			tvToDate, tvReason, tvDescription, tvTotalAbsentNo,
			tvReplaceName, tvTotalRemainNo;
	private View btnApprove, btnNotApprove;

	/**
	 * Request code for the edit screen; AbsenceEditActivity returns 1 after a save, which
	 * onActivityResult handles.
	 */
	protected final static int AbsenceEditActivityCode = 9;
	private int resultCode = 0;
	/**
	 * Shared record read by this screen and by AbsenceEditActivity; loadImage, getData and
	 * fillData skip their work when it is null.
	 */
	public static EmployeeAttendance sAttendance;
	/**
	 * Yearly summary fetched by getData; it stays null when offline or when sAttendance is null,
	 * and fillData then leaves the total fields untouched.
	 */
	private EmployeeAttendanceSumary mAttendanceSumary;
	private HRMServiceController sv;
	
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_absence_info);
		initTitle();
		initCommonData();
		initView();
		loadImage();
		// The overlay is shown before the worker starts and hidden on the UI thread just before
		// fillData, so the fields are filled only after getData has returned.
		showLoading(getString(R.string.loadingdata));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					getData();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideLoading();
							fillData();
						}
					});
				} catch (Exception ex) {
					hideLoading();
					HRMCommon.handleException(ex);
				}
			}
		}).start();
	}

	private void initTitle() {
		View btnBack = findViewById(R.id.btnBack);
		if (btnBack != null) {
			btnBack.setOnClickListener(onButtonClick);
		}
		ImageButton btnRightAction = (ImageButton) findViewById(R.id.btnRightAction);
		if (btnRightAction != null) {
			// Here the right header button is an edit icon that opens AbsenceEditActivity.
			btnRightAction.setImageResource(R.drawable.edit32white);
			btnRightAction.setOnClickListener(onButtonClick);
		}
		TextView tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		tvHeaderTitle.setText(getString(R.string.title_absence_detail));
	}

	private void loadImage() {
		try {
			if (sAttendance != null) {
				imageLoader = new ImageLoader(AbsenceInfoActivity.this);
				imageLoader.DisplayImage(
						HRMCommon.getUrlImage(sAttendance.getEmployeeID()
								.toString()), imgPhoto);
			}
		} catch (Exception ex) {
			HRMCommon.handleException(ex);
		}
	}

	private void initCommonData() {
		try {
			sv = new HRMServiceController(HRMCache.getSingleton());
		} catch (Exception ex) {
			HRMCommon.handleException(ex);
		}
	}

	private void initView() {
		try {
			imgPhoto = (ImageView) findViewById(R.id.imgPhoto);
			tvEmployeeName = (TextView) findViewById(R.id.tvEmployeeName);
			tvJobPosition = (TextView) findViewById(R.id.tvJobPosition);
			tvOrganization = (TextView) findViewById(R.id.tvOrganization);
			tvReplaceName = (TextView) findViewById(R.id.tvReplaceName);
			tvRelatedName = (TextView) findViewById(R.id.tvRelatedName);
			tvReportToName = (TextView) findViewById(R.id.tvReportToName);
			tvAbsenceDayNo = (TextView) findViewById(R.id.tvAbsenceDayNo);
			tvTotalAbsentNo = (TextView) findViewById(R.id.tvTotalAbsentNo);
			tvTotalRemainNo = (TextView) findViewById(R.id.tvTotalRemainNo);
			tvFromDate = (TextView) findViewById(R.id.tvFromDate);
			tvToDate = (TextView) findViewById(R.id.tvToDate);
			tvReason = (TextView) findViewById(R.id.tvReason);
			tvDescription = (TextView) findViewById(R.id.tvDescription);

			btnApprove = findViewById(R.id.btnApprove);
			btnNotApprove = findViewById(R.id.btnNotApprove);
			// Either button may be absent from the layout, so each listener is attached only if
			// its view exists.
			if (btnApprove != null) {
				btnApprove.setOnClickListener(onButtonClick);
			}
			if (btnNotApprove != null) {
				btnNotApprove.setOnClickListener(onButtonClick);
			}

		} catch (Exception ex) {
			HRMCommon.handleException(ex);
		}
	}

	private void getData() {
		try {
			if (sAttendance != null) {
				if (HRMUtil.checkNetwork()) {
					// The summary is requested for the device's current calendar year, not for the
					// year of the request's dates.
					Calendar dt = Calendar.getInstance();
					mAttendanceSumary = sv.GetEmployeeAttendanceSumary(
							sAttendance.getEmployeeID().toString(),
							dt.get(Calendar.YEAR));
				}
			}
		} catch (Exception ex) {
			HRMCommon.handleException(ex);
		}
	}

	private void fillData() {
		try {
			if (sAttendance != null) {
				tvEmployeeName.setText(sAttendance.getEmployeeName());
				tvJobPosition.setText(sAttendance.getJobPositionName());
				tvOrganization.setText(sAttendance.getOrgnizationUnitName());
				tvRelatedName.setText(sAttendance.getListRelationShipName());
				tvReportToName.setText(sAttendance.getReportToName());
				tvReplaceName.setText(sAttendance.getSubstituteName());
				tvAbsenceDayNo.setText(String.valueOf(sAttendance
						.getAbsentDayNo()));
				HRMCommon.setStringDateApprove(tvFromDate, sAttendance
						.getFromDate().toDateTime().toDate());
				HRMCommon.setStringDateApprove(tvToDate, sAttendance.getToDate()
						.toDateTime().toDate());
				tvReason.setText(sAttendance.getAttendanceTypeName());
				tvDescription.setText(sAttendance.getDescription());
			}
			if (mAttendanceSumary != null) {
				// The absent-total field shows getLeftDay and the remain field shows getRemainDay.
				tvTotalAbsentNo.setText(String.valueOf(mAttendanceSumary
						.getLeftDay()));
				tvTotalRemainNo.setText(String.valueOf(mAttendanceSumary
						.getRemainDay()));
			}
			
		} catch (Exception ex) {
			HRMCommon.handleException(ex);
		}
	}

	private View.OnClickListener onButtonClick = new View.OnClickListener() {
		public void onClick(View view) {
			try {
				switch (view.getId()) {
				case R.id.btnBack:
					onBackPressed();
					break;
				case R.id.btnApprove:
					// Status 1 with an empty comment approves at once; rejection instead waits for
					// a comment from Essdayoff_Disagree.
					approveAbsence(sAttendance.getAttendanceID().toString(), 1, "");
					break;
				case R.id.btnNotApprove:
					blnStartIntent = true;
					Intent disagree = new Intent(view.getContext(),
							Essdayoff_Disagree.class);
					// Request code 1 marks the rejection screen, and the comment it returns is
					// sent with status 2 in onActivityResult.
					startActivityForResult(disagree, 1);
					break;
				case R.id.btnRightAction:
					blnStartIntent = true;
					startActivityForResult(new Intent(view.getContext(),
							AbsenceEditActivity.class), AbsenceEditActivityCode);
					break;
				}
			} catch (Exception ex) {
				HRMCommon.handleException(ex);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// For request code 1, the comment in the extras is sent with status 2 whenever data
			// comes back, whatever the result code is.
			if (data != null) { 
				if (requestCode == 1) {
					String strcomment = data.getExtras().getString("comment");
					approveAbsence(sAttendance.getAttendanceID().toString(), 2, strcomment);
				}
			}
			
			// Trace: the edit screen saves and closes with result 1 and an empty Intent, so data
			// is non-null but the request code is 9; only this block runs, setting resultCode to 1
			// and closing this screen too.
			if(requestCode == AbsenceInfoActivity.AbsenceEditActivityCode){
				if(resultCode == 1){
					this.resultCode = 1;
					onBackPressed();
				}
			}
			
		} catch (Exception ex) {
			HRMCommon.handleException(ex);
		}
	}
	
	/**
	 * Approve absence
	 */
	public void approveAbsence(final String strID, final int status, final String strcomment){
		// When offline only a message is shown; otherwise the call runs on a worker thread and its
		// outcome is reported on the UI thread.
		if (HRMUtil.checkNetwork()) {
			showLoading(getString(R.string.updating_data));
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The ID and comment are Base64-encoded, and the year is the request's
						// own, the year of the list it was opened from.
						final Boolean rs = sv.ApprovePendingAttendance(
								HRMCommon.EncodeBase64(strID), status,
								sAttendance.getFromDate().getYear(), "", HRMCommon.EncodeBase64(strcomment));

						// Either outcome sets result 1 and closes, so the caller receives 1 after
						// any approve or reject attempt that reaches the service.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideLoading();
								if(rs)
									showMessage(R.string.update_data_success);
								else
									showMessage(R.string.update_data_fail);
								resultCode = 1;
								onBackPressed();
							}
						});
					} catch (Exception ex) {
						hideLoading();
						HRMCommon.handleException(ex);
					}
				}
			}).start();
		} else {
			showMessage(R.string.NotConnection);
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent back = new Intent();
		// resultCode is set before the activity finishes, so the caller receives it.
		setResult(resultCode, back);
		super.onBackPressed();
	}
}
