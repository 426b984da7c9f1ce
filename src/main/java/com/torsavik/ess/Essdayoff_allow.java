/*
 * Lists the attendance requests awaiting the signed-in user's approval for one year, and lets the
 * user approve or reject several of them at once. Rows come from GetAttendanceNeededApprove for
 * the year field; the year arrows move that year by one step before reloading, and updateData
 * orders the rows newest first by start date. The action button switches into selection mode,
 * where tapping a row toggles it in strListID; outside that mode a tap opens the row's details.
 * Agree sends the selected IDs with status 1 through SendRequrest, while Disagree first collects a
 * comment from another screen and then sends status 2 with that comment Base64-encoded. A
 * successful send drops the handled rows locally and leaves selection mode, and a failed load that
 * came from a notification triggers one auto-login and reload.
 */
package com.torsavik.ess;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.HRMConstant;
import com.torsavik.common.MISALoadDialog;
import com.torsavik.framework.BaseListNormal;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.LoginAction;
import com.torsavik.model.EmployeeAttendance;
import com.torsavik.model.HRMServiceController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Essdayoff_allow extends BaseListNormal {

	public Essdayoff_allow() {

	}

	ImageButton btnAction;
	LinearLayout btnCancel;
	Button btnAgree;
	Button btnDisagree;
	/**
	 * Attendance IDs of the rows checked in selection mode, in tap order; SendRequrest joins them
	 * with semicolons, and a successful send replaces this with a new empty list.
	 */
	ArrayList<String> strListID;
	/**
	 * Request code for the details screen; only a result code of 1 from it triggers reloadData.
	 */
	private static final int AbsenceInfoActivityCode = 999;
	LinearLayout lnAllowEMailSMS;
	/**
	 * True while rows show check marks; showFormDetail then toggles selection instead of opening
	 * details.
	 */
	Boolean isModeSelect = false;
	LinearLayout lnYear;
	private TextView tvYear;
	ImageButton btnNextYear,btnBackYear;
	TextView btnViewCalendar;
	/**
	 * Starts at the current calendar year and is sent with both the load call and the approval
	 * call.
	 */
	private int year = Calendar.getInstance().get(Calendar.YEAR);
	
	/**
	 * Set when the launching or new intent carries the NOTIFICATION_HRM extra; a failed load then
	 * retries once through reloadData, which clears it.
	 */
	private boolean isNotificationIntent = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		updateNotificationIntent(getIntent());
		tvYear = (TextView)findViewById(R.id.tvYear);
		tvYear.setText(String.valueOf(year));
		btnAction = (ImageButton) findViewById(R.id.btnAction);
		btnAction.setOnClickListener(onAllowAbsense);
		lnAllowEMailSMS = (LinearLayout) findViewById(R.id.lnAllow);
		btnCancel = (LinearLayout) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(onAllowAbsense);
		lnAllowEMailSMS.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);

		btnAgree = (Button) findViewById(R.id.btnAgree);
		btnDisagree = (Button) findViewById(R.id.btnDisagree);
		btnAgree.setOnClickListener(onSendRequest);
		btnDisagree.setOnClickListener(onSendRequest);
		strListID = new ArrayList<String>();

		// phan calendar
		btnViewCalendar =(TextView) findViewById(R.id.btnViewCalendar);
		btnViewCalendar.setOnClickListener(onViewCalendar);
		
		btnNextYear = (ImageButton)findViewById(R.id.btnNextYear);
		btnBackYear = (ImageButton)findViewById(R.id.btnBackYear);
		btnNextYear.setOnClickListener(onViewCalendar);
		btnBackYear.setOnClickListener(onViewCalendar);
		lnYear = (LinearLayout)findViewById(R.id.lnYear);
		lnYear.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 is the reject screen started from onSendRequest; its returned comment is
		// Base64-encoded and sent with status 2 for the IDs still in strListID.
		if (data != null && requestCode == 1) {

			String strcomment = data.getExtras().getString("comment");
			new SendRequrest(this, 2, HRMCommon.EncodeBase64(strcomment))
					.execute();

		}
		Log.d("size", requestCode + "AbsenceInfoActivityCode" + resultCode);
		// A result of 1 from the details screen re-logs in and reloads, so a request handled there
		// leaves the list.
		if (requestCode == AbsenceInfoActivityCode && resultCode == 1) {
			reloadData();
		}

	}

	/**
	 * Keeps only the rows whose attendance ID does not occur in the joined ID string, then caches
	 * the remaining count under the user name plus CountCheckingAbsenseNotify. For example, with
	 * rows 5, 7 and 9 and strID "5;7", only row 9 stays and the stored count is 1.
	 */
	private void reloadAfterAgree(String strID) {
		ArrayList<Object> rs = new ArrayList<Object>();
		for (Object item : adapter.getListItem()) {
			EmployeeAttendance em = (EmployeeAttendance) item;
			if (strID.contains(em.getAttendanceID().toString())) {
			} else {
				rs.add(item);
			}

		}
		HRMCache ca = HRMCache.getSingleton();
		String userName = HRMCommon.getStringFromCache("user_name");
		ca.putInt(userName+"CountCheckingAbsenseNotify", rs.size());
		adapter.setListItem(rs);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Runs one approval call off the UI thread for the IDs in strListID, behind a non-cancelable
	 * loading dialog; status is 1 for agree and 2 for disagree, and strcomment arrives already
	 * Base64-encoded or empty.
	 */
	class SendRequrest extends AsyncTask<Void, Boolean, Boolean> {
		final MISALoadDialog pLoading;
		String strID = "";
		String strcomment = "";
		int status = 0;

		public SendRequrest(Context ctx, int sta, String strcom) {

			pLoading = new MISALoadDialog(ctx);
			strcomment = strcom;
			status = sta;
		}

		@Override
		protected void onPreExecute() {
			pLoading.setMessage("Đang cập nhật...");
			pLoading.show();
			pLoading.setCancelable(false);
			if (!isFinishing()) {
				pLoading.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			for (String id : strListID) {
				strID += (id + ";");
			}
			// Cuts the trailing separator, so ["5", "7"] becomes "5;7;" and then "5;7"; this same
			// text is what reloadAfterAgree matches rows against.
			strID = strID.trim().substring(0, strID.length() - 1);
			HRMServiceController sv = new HRMServiceController(
					HRMCache.getSingleton());
			// The year shown, whose requests the list holds.
			Boolean rs = sv.ApprovePendingAttendance(
					HRMCommon.EncodeBase64(strID), status, year, "", strcomment);
			return rs;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pLoading != null && !isFinishing()) {
				pLoading.dismiss();
			}

			// Only success leaves selection mode and starts a fresh selection; on failure the
			// checks and strListID stay as they were, so the user can send again.
			if (result) {
				reloadAfterAgree(strID);
				strListID = new ArrayList<String>();
				HRMCommon.ShowNotifation(btnAction.getContext(), btnAction
						.getContext().getString(R.string.update_data_success));
				lnYear.setVisibility(View.VISIBLE);
				isModeSelect = false;
				lnAllowEMailSMS.setVisibility(View.GONE);
				((AbsenseAllowAdapter) adapter).isVisibleCheck = false;
				adapter.notifyDataSetChanged();
				btnAction.setVisibility(View.VISIBLE);
				btnBack.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
			} else {
				HRMCommon.ShowNotifation(btnAction.getContext(), btnAction
						.getContext().getString(R.string.update_data_fail));
			}
		}

	}

	private View.OnClickListener onViewCalendar = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.btnViewCalendar:
				try {
					blnBackPress = true;
					HRMCommon.setPassCode(false);
					HRMCommon.callCalendar(v.getContext()); 
				} catch (Exception e) {
					MISALogManager.writeLog(new Object() {
					}.getClass().getEnclosingClass().getSimpleName()
							+ "."
							+ new Object() {
							}.getClass().getEnclosingMethod().getName(), e);
					HRMCommon.ShowNotifation(v.getContext(), v.getResources()
							.getString(R.string.Error));
				}
				break;
				
			// Each arrow moves the year by one, updates the label and reloads; the year has no
			// bound.
			case R.id.btnBackYear:
					year--;
					tvYear.setText(String.valueOf(year));
					loadDataAsyn();
				break;
			case R.id.btnNextYear:
					year++;
					tvYear.setText(String.valueOf(year));
					
					loadDataAsyn();
				break;
			}
			
		}
	};
	

	private View.OnClickListener onSendRequest = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			try {
				// Both buttons need at least one checked row; with none, a notice is shown and
				// nothing is sent.
				if (strListID.size() == 0) {
					HRMCommon.ShowNotifation(v.getContext(),
							"Bạn phải chọn ít nhất một đơn.");
				} else {
					switch (v.getId()) {
					case R.id.btnAgree:

						// Agree sends status 1 straight away with an empty comment.
						new SendRequrest(v.getContext(), 1, "").execute();

						break;

					case R.id.btnDisagree:

						blnStartIntent = true;
						Intent disagree = new Intent(v.getContext(),
								Essdayoff_Disagree.class);
						// Reject waits for a comment; onActivityResult sends the request when this
						// screen returns with request code 1 and data.
						startActivityForResult(disagree, 1);
						break;
					}

				}

			} catch (Exception e) {

				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName()
						+ "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);

				HRMCommon.ShowNotifation(v.getContext(), v.getResources()
						.getString(R.string.Error));
			}

		}
	};

	private View.OnClickListener onAllowAbsense = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			try {
				switch (v.getId()) {
				// Leaves selection mode: check marks are hidden and the normal toolbar and year
				// bar come back.
				case R.id.btnCancel:
					isModeSelect = false;
					((AbsenseAllowAdapter) adapter).isVisibleCheck = false;
					adapter.notifyDataSetChanged();
					btnBack.setVisibility(View.VISIBLE);
					btnCancel.setVisibility(View.GONE);
					btnAction.setVisibility(View.VISIBLE);
					lnAllowEMailSMS.setVisibility(View.GONE);
					lnYear.setVisibility(View.VISIBLE);
					break;
				case R.id.btnAction:
					// Selection mode is refused when there are no rows to approve.
					if (adapter.getListItem() == null
							|| adapter.getCount() <= 0) {
						HRMCommon.ShowNotifation(v.getContext(),
								"Không có đơn phép nào để duyệt.");
						break;
					}
					lnYear.setVisibility(View.GONE);
					isModeSelect = true;
					lnAllowEMailSMS.setVisibility(View.VISIBLE);
					((AbsenseAllowAdapter) adapter).isVisibleCheck = true;
					adapter.notifyDataSetChanged();
					btnAction.setVisibility(View.GONE);
					btnBack.setVisibility(View.GONE);
					btnCancel.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			} catch (Exception e) {

				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName()
						+ "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources()
						.getString(R.string.Error));
			}

		}
	};

	class AbsenseAllowAdapter extends MISAAdapter {

		public AbsenseAllowAdapter(Context context) {
			super(context);
		}

		TextView txtName;
		TextView txtTitle;
		TextView txtQuantityDayOff;

		private TextView txtFromDate;

		private TextView txtToDate;

		TextView txtReason;
		TextView txtExplanReason;
		ImageView chkMark;
		/**
		 * When true, each row shows its check-mark icon, on or off from the row's check flag; when
		 * false, the icon is hidden.
		 */
		public Boolean isVisibleCheck = false;

		@Override
		public View getLayout(Object obj, View v, int position) {
			if (v == null) {
				v = m_Inflater.inflate(R.layout.ess_dayoff_allow_item, null);
			}

			EmployeeAttendance emp = (EmployeeAttendance) obj;
			// Binding data
			txtName = (TextView) v.findViewById(R.id.txtName);
			chkMark = (ImageView) v.findViewById(R.id.chkMark);

			if (isVisibleCheck) {
				chkMark.setVisibility(View.VISIBLE);
				if (emp.getCheck()) {
					chkMark.setImageResource(R.drawable.ic_selection_on);
				} else {
					chkMark.setImageResource(R.drawable.ic_selection_off);
				}
			} else {
				chkMark.setVisibility(View.GONE);
			}

			txtName.setText(emp.getEmployeeName());
			txtTitle = (TextView) v.findViewById(R.id.txtTitle);
			txtTitle.setText(emp.getJobPositionName() + " - "
					+ emp.getOrgnizationUnitName());
			txtQuantityDayOff = (TextView) v.findViewById(R.id.txtQuantityDayOff);

			txtFromDate = (TextView) v.findViewById(R.id.txtFromDate);
			txtToDate = (TextView) v.findViewById(R.id.txtToDate);

			txtReason = (TextView) v.findViewById(R.id.txtReason);
			txtExplanReason = (TextView) v.findViewById(R.id.txtExplanReason);
			txtReason.setText(emp.getAttendanceTypeName());
			txtExplanReason.setText(emp.getDescription());
			txtQuantityDayOff.setText(String.valueOf(emp.getAbsentDayNo()));

			// Uses a 12-hour clock with an AM/PM marker, so half past two in the afternoon shows
			// as 02:30 PM after the day/month/year part.
			SimpleDateFormat fm = new SimpleDateFormat(
					"dd/MM/yyyy hh:mm a");

			txtFromDate.setText(fm.format(emp.getFromDate()
					.toDateTime().toDate()));
			txtToDate.setText(fm.format(emp.getToDate()
					.toDateTime().toDate()));
			return v;
		}

		@Override
		public ArrayList<Object> getData() {
			return new ArrayList<Object>();
		}

	}

	@Override
	public Integer getFormList() {
		return R.layout.ess_dayoff_allow;
	}

	@Override
	public MISAAdapter getAdapter() {
		return new AbsenseAllowAdapter(this);
	}

	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {

		EmployeeAttendance em = (EmployeeAttendance) adapter.getItem(position);
		// In selection mode a tap toggles the row's check flag and its ID in strListID together,
		// which keeps the two in step.
		if (isModeSelect) {

			if (em.getCheck()) {
				em.setCheck(false);
				strListID.remove(em.getAttendanceID().toString());
			} else {

				strListID.add(em.getAttendanceID().toString());
				em.setCheck(true);
			}

			// The agree/reject bar is shown only while at least one row is checked.
			if (strListID.size() == 0) {
				lnAllowEMailSMS.setVisibility(View.GONE);
			} else {
				lnAllowEMailSMS.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		} else {

			blnStartIntent = true;
			// The row is handed over through a static field before the details screen starts.
			AbsenceInfoActivity.sAttendance = em;
			Intent intent = new Intent(this, AbsenceInfoActivity.class);
			startActivityForResult(intent, AbsenceInfoActivityCode);
		}
	}

	@Override
	public ArrayList<Object> getData() {
		ArrayList<Object> list = null;
		try {
			HRMCommon.mConsumer = null;
			String strEmpID = HRMCache.getSingleton().getString("USERID");
			// The result stays null when no USERID is cached or when the call throws.
			if (strEmpID != null) {
				HRMServiceController sv = new HRMServiceController(
						HRMCache.getSingleton());
				list = sv.GetAttendanceNeededApprove(strEmpID, year);
			}
 
		}catch(Exception e){
			HRMCommon.handleException(e);
			// A failed load that came from a notification gets one retry through reloadData, which
			// clears the flag first, so a second failure does not loop.
			if(isNotificationIntent)
				reloadData();
		}
		return list;
	}

	@Override
	protected void updateData() {
		try {
			// sort by start date, newest first
			if(myListItems!=null && myListItems.size()>1){
				// Exchange sort, descending by start time: whenever a later row starts after the
				// row at i, the two swap places. For start times 1, 3, 2, comparing i=0 with j=1
				// gives 3, 1, 2; then i=1 with j=2 gives 3, 2, 1.
				for (int i = 0; i < myListItems.size() - 1; i++) {
								for (int j = i + 1; j < myListItems.size(); j++) {
									EmployeeAttendance em1= (EmployeeAttendance)myListItems.get(i);
									EmployeeAttendance em2= (EmployeeAttendance)myListItems.get(j);
									if (em1.getFromDate().toDateTime().getMillis()
											 < em2.getFromDate().toDateTime().getMillis()) {
											 // The two add/remove pairs form a swap. Inserting em2
											 // at i pushes em1 to i+1, where it is removed;
											 // inserting em1 at j pushes em2 to j+1, where it is
											 // removed. Positions i and j are read again on every
											 // step, so the stale em1 is not reused.
											 myListItems.add(i, em2);
											 myListItems.remove(i+1);
											 myListItems.add(j, em1);
											 myListItems.remove(j+1);
											
										}
									}
								
							}
			}
		} catch (Exception e) {
			MISALogManager.writeLog(new Object() {
			}.getClass().getEnclosingClass().getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
		}

		// The reloaded rows come unchecked, so no ID stays selected.
		strListID.clear();
		super.updateData();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A notification arriving while the screen is open updates the flag and reloads the
		// current year.
		updateNotificationIntent(intent);
		loadDataAsyn();
	}
	
	/**
	 * Only sets the flag and never clears it; reloadData is the one place that resets it.
	 */
	private void updateNotificationIntent(Intent intent){
		
		if(intent.hasExtra("NOTIFICATION_HRM")){
			isNotificationIntent = true;
			Log.d("isNotificationIntent", "true");
		}
	}
	
	
	/**
	 * Runs autoLogin on a new thread and, back on the UI thread, reloads the list only when it
	 * returns HRMConstant.AT_SUCCESS; otherwise the list is left as it is.
	 */
	private void reloadData(){
		isNotificationIntent = false;
		Log.d("isNotificationIntent", "false");
		Thread reloadData =new Thread(new Runnable() {
			
			@Override
			public void run() {
				LoginAction loginer = new LoginAction(HRMCache.getSingleton());
				final int loginResult =loginer.autoLogin();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(loginResult == HRMConstant.AT_SUCCESS)
							loadDataAsyn();
					}
				});
				
				
			}
		});
		
		reloadData.start();
	}
}
