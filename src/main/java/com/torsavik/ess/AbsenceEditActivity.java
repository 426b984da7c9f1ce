/*
 * Shows an existing absence request read from the static AbsenceInfoActivity.sAttendance, lets the
 * user pick a different person to report to, and sends an update. onCreate sets up the header
 * buttons, builds the service controller, binds the views, loads the employee photo and fills the
 * fields, in that order, because loadImage and fillData write into views that initView looks up.
 * Tapping the report-to row opens a contact picker, and its result replaces both the shown name
 * and the tag that holds the ID. The save button encodes the values, calls the service on a worker
 * thread and closes the screen with result 1.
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
import com.torsavik.model.HRMServiceController;

public class AbsenceEditActivity extends BaseActivity {

	private ImageView imgPhoto;
	private TextView tvEmployeeName, tvJobPosition, tvOrganization,
			tvRelatedName, tvReportToName, tvAbsenceDayNo, tvFromDate,
			tvToDate, tvReason, tvDescription, tvReplaceName;

	/**
	 * Request code this screen is started with; AbsenceInfoActivity declares the same value 9 and
	 * checks it when this screen returns.
	 */
	protected final static int AbsenceEditActivityCode = 9;
	/**
	 * Request code for the contact picker; onActivityResult acts only on results that carry this
	 * code.
	 */
	protected final static int selectReporter = 10;
	/**
	 * Result handed back in onBackPressed; it stays 0 until a save round trip finishes, then
	 * becomes 1.
	 */
	private int resultCode = 0;
	/**
	 * Built once in initCommonData and used from the save worker thread.
	 */
	private HRMServiceController sv;

	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_absence_edit);
		initTitle();
		initCommonData();
		initView();
		loadImage();
		fillData();
	}

	private void initTitle() {
		View btnBack = findViewById(R.id.btnBack);
		if (btnBack != null) {
			btnBack.setOnClickListener(onButtonClick);
		}
		ImageButton btnRightAction = (ImageButton) findViewById(R.id.btnRightAction);
		if (btnRightAction != null) {
			// The shared header's right button becomes a save button here, and its click runs
			// onUpdateExistAttendence.
			btnRightAction.setImageResource(R.drawable.save32white);
			btnRightAction.setOnClickListener(onButtonClick);
		}
		TextView tvHeaderTitle = (TextView) findViewById(R.id.tvHeaderTitle);
		tvHeaderTitle.setText(getString(R.string.title_absence_edit));
	}

	private void loadImage() {
		try {
			// Without a loaded attendance no loader is created, and the photo view keeps whatever
			// the layout gives it.
			if (AbsenceInfoActivity.sAttendance != null) {
				imageLoader = new ImageLoader(AbsenceEditActivity.this);
				imageLoader.DisplayImage(HRMCommon
						.getUrlImage(AbsenceInfoActivity.sAttendance
								.getEmployeeID().toString()), imgPhoto);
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
			tvFromDate = (TextView) findViewById(R.id.tvFromDate);
			tvToDate = (TextView) findViewById(R.id.tvToDate);
			tvReason = (TextView) findViewById(R.id.tvReason);
			tvDescription = (TextView) findViewById(R.id.tvDescription);
			// The whole report-to row, not just its text, opens the picker.
			findViewById(R.id.lnReportToName).setOnClickListener(onButtonClick);
		} catch (Exception ex) {
			HRMCommon.handleException(ex);
		}

	}

	private void getData() {
	}

	private void fillData() {
		try {
			if (AbsenceInfoActivity.sAttendance != null) {
				tvEmployeeName.setText(AbsenceInfoActivity.sAttendance
						.getEmployeeName());
				tvJobPosition.setText(AbsenceInfoActivity.sAttendance
						.getJobPositionName());
				tvOrganization.setText(AbsenceInfoActivity.sAttendance
						.getOrgnizationUnitName());
				tvRelatedName.setText(AbsenceInfoActivity.sAttendance
						.getListRelationShipName());
				tvReportToName.setText(AbsenceInfoActivity.sAttendance
						.getReportToName());
				// The tag keeps the report-to ID beside the shown name; onActivityResult replaces
				// both, and the save reads the ID back from this tag.
				tvReportToName.setTag(AbsenceInfoActivity.sAttendance
						.getReportToID());
				tvReplaceName.setText(AbsenceInfoActivity.sAttendance
						.getSubstituteName());
				tvAbsenceDayNo.setText(String
						.valueOf(AbsenceInfoActivity.sAttendance
								.getAbsentDayNo()));

				// Each date is turned into a java.util.Date via toDateTime().toDate() before
				// HRMCommon writes it into its view.
				HRMCommon.setStringDateApprove(tvFromDate,
						AbsenceInfoActivity.sAttendance.getFromDate()
								.toDateTime().toDate());
				HRMCommon.setStringDateApprove(tvToDate,
						AbsenceInfoActivity.sAttendance.getToDate()
								.toDateTime().toDate());
				tvReason.setText(AbsenceInfoActivity.sAttendance
						.getAttendanceTypeName());
				tvDescription.setText(AbsenceInfoActivity.sAttendance
						.getDescription());
			}
		} catch (Exception ex) {
			HRMCommon.handleException(ex);
		}
	}

	private android.view.View.OnClickListener onButtonClick = new View.OnClickListener() {
		public void onClick(View view) {
			try {
				switch (view.getId()) {
				case R.id.btnBack:
					onBackPressed();
					break;
				case R.id.lnReportToName:
					// Flag inherited from BaseActivity, set before launching the picker, as
					// AbsenceInfoActivity does before its own child screens.
					blnStartIntent = true;
					Intent selectman = new Intent(view.getContext(),
							select_contact.class);
					startActivityForResult(selectman, selectReporter);
					break;
				case R.id.btnRightAction:
					onUpdateExistAttendence();
					break;
				}
			} catch (Exception ex) {
				HRMCommon.handleException(ex);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		if (requestCode == selectReporter) {
			// Only result code 1 from the picker counts: its extras USER_FULLNAME and USERID
			// become the shown name and the tag, and any other code keeps the current report-to.
			if (resultCode == 1) {
				try {
					tvReportToName.setText(data.getExtras().getString(
							"USER_FULLNAME"));
					tvReportToName.setTag(data.getExtras().getString("USERID"));
				} catch (Exception ex) {
					HRMCommon.handleException(ex);
				}
			}
		}
	}

	/**
	 * Ham update nghi phep co so
	 */
	protected void onUpdateExistAttendence() {
		// When offline nothing is sent and only a message is shown.
		if (HRMUtil.checkNetwork()) {
			if (AbsenceInfoActivity.sAttendance != null) {
				// Builds pipe-separated key=value pairs. For example, tag 42, name Head of unit
				// and description Sick give ReportToID=42|ReportToName=Head of
				// unit|Description=Sick, with no pipe after the last pair.
				String strInfo = "";
				strInfo += "ReportToID="
						+ tvReportToName.getTag().toString() + "|";
				strInfo += "ReportToName="
						+ tvReportToName.getText().toString() + "|";
				strInfo += "Description="
						+ tvDescription.getText().toString();
				String strHost = "";
				// Both payloads are Base64-encoded on the UI thread and captured as finals for the
				// worker.
				final String strInfoBase = HRMCommon.EncodeBase64(strInfo);
				final String strHostBase = HRMCommon.EncodeBase64(strHost);
				showLoading(getString(R.string.updating_data));
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The network call runs off the UI thread; the user ID comes from
							// HRMCache and the attendance ID from the shared record.
							final Boolean rs = sv.updateExistAttendance(HRMCache
									.getSingleton().getString("USERID"),
									AbsenceInfoActivity.sAttendance
											.getAttendanceID().toString(),
									strInfoBase, strHostBase);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										hideLoading();
										// Success and failure both set result 1 and close, so
										// AbsenceInfoActivity sees 1 and closes as well; only the
										// message differs.
										if (rs) {
											showMessage(R.string.update_data_success);
										} else {
											showMessage(R.string.update_data_fail);
										}
										resultCode = 1;
										onBackPressed();
									} catch (Exception ex) {
										HRMCommon.handleException(ex);
									}
								}
							});
						} catch (Exception ex) {
							hideLoading();
							HRMCommon.handleException(ex);
						}
					}
				}).start();
			}
		} else {
			showMessage(R.string.NotConnection);
		}
	}

	@Override
	public void onBackPressed() {
		Intent back = new Intent();
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives resultCode.
		setResult(resultCode, back);
		super.onBackPressed();
	}
}
