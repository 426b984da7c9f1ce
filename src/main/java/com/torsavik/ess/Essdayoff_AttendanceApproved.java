/*
 * Shows the signed-in employee's recently approved attendance entries as a list, newest start date
 * first. onCreate sets today's date into mDay/mMonth/mYear and fromeDate before calling
 * super.onCreate, so those fields are already set when anything inside it reads them. getData
 * passes the cached USERID and fromeDate to HRMServiceController, updateData reorders myListItems
 * before handing off to the base class, and AbsenseAdapter fills each row. The date-picker
 * listener replaces fromeDate and calls loadDataAsyn to refetch, but btFromDate is hidden, so this
 * path only runs if the button is made visible.
 */
package com.torsavik.ess;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseListNormal;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.EmployeeAttendance;
import com.torsavik.model.HRMServiceController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Essdayoff_AttendanceApproved extends BaseListNormal {
	Button btFromDate;
	LinearLayout lnYear;
	private int mYear, mMonth, mDay;
	private String fromeDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mMonth is kept 1-based while Calendar and DatePickerDialog use 0-based months, which is
		// why the picker is opened with mMonth - 1 and onDateSet stores monthOfYear + 1.
		mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		mYear = Calendar.getInstance().get(Calendar.YEAR);

		Date date = new Date(Calendar.getInstance().getTimeInMillis());
		// The starting filter uses HRMCommon's format, whereas a picked date replaces it with the
		// datetime'yyyy-MM-dd' form built in onDateSet.
		fromeDate = HRMCommon.GetStringDateTimeFormatFromDate(date);

		super.onCreate(savedInstanceState);
		lnYear = ((LinearLayout) findViewById(R.id.lnYear));
		lnYear.setVisibility(View.GONE);

		btFromDate = ((Button) findViewById(R.id.btFromDate));
		btFromDate.setVisibility(View.GONE);
		btFromDate.setText(HRMCommon.getCurentDate());
		btFromDate.setOnClickListener(changeFromDate);

		((TextView) this.findViewById(R.id.headerTitle))
				.setText("Đơn duyệt gần đây");
	}

	@Override
	public Integer getFormList() {
		return R.layout.ess_dayoff_viewabsensed;
	}

	@Override
	public MISAAdapter getAdapter() {
		return new AbsenseAdapter(this);
	}

	@Override
	public ArrayList<Object> getData() {
		// Stays null when no USERID is cached, so no service call is made.
		ArrayList<Object> lData = null;
		String strEmpID = HRMCache.getSingleton().getString("USERID");
		if (strEmpID != null) {
			HRMServiceController sv = new HRMServiceController(
					HRMCache.getSingleton());

			lData = sv.GetAttendanceApprovedByEmployeeID(strEmpID, fromeDate);
		}
		return lData;

	}

	@Override
	protected void updateData() {
		try {
			// sắp xếp theo ngày bắt đầu giảm dần
			if (myListItems != null && myListItems.size() > 1) {
				// Exchange sort: for every pair i < j where item i starts earlier than item j, the
				// two are swapped. The swap uses add/remove, so size is restored after each pair:
				// with [A(1), B(3)], add(0,B) gives [B,A,B], remove(1) gives [B,B], add(1,A) gives
				// [B,A,B], and remove(2) leaves [B,A].
				for (int i = 0; i < myListItems.size() - 1; i++) {
					for (int j = i + 1; j < myListItems.size(); j++) {
						EmployeeAttendance em1 = (EmployeeAttendance) myListItems
								.get(i);
						EmployeeAttendance em2 = (EmployeeAttendance) myListItems
								.get(j);
						if (em1.getFromDate().toDateTime().getMillis() < em2
								.getFromDate().toDateTime().getMillis()) {
							myListItems.add(i, em2);
							myListItems.remove(i + 1);
							myListItems.add(j, em1);
							myListItems.remove(j + 1);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as a missing from-date, is logged under this class and method
			// name, and super.updateData still runs on a list that may be only partly sorted.
			MISALogManager.writeLog(
					new Object() {
					}.getClass().getEnclosingClass().getSimpleName()
							+ "."
							+ new Object() {
							}.getClass().getEnclosingMethod().getName(), e);
		}
		super.updateData();
	}

	class AbsenseAdapter extends MISAAdapter {
		ImageView chkMark;
		TextView txtName;
		TextView txtQuantityDayOff;
		TextView txtReason;
		TextView txtExplanReason;
		TextView txtTime;
		TextView txtTitle;
		private TextView txtFromDate;
		private TextView txtToDate;

		/**
		 * False by default, which hides the selection mark on every row.
		 */
		public Boolean isVisibleCheck = false;

		public AbsenseAdapter(Context cxt) {
			super(cxt);
		}

		@Override
		public ArrayList<Object> getData() {
			// Returns a new empty list on each call.
			return new ArrayList<Object>();
		}

		@Override
		public View getLayout(Object item, View convertView, int position) {

			// A recycled row view is reused as is, but its child views are looked up again on
			// every call, so the adapter's view fields only hold the most recent row's views.
			if (convertView == null) {
				convertView = m_Inflater.inflate(
						R.layout.ess_dayoff_allow_item, null);
			}

			final EmployeeAttendance emp = (EmployeeAttendance) item;

			txtName = (TextView) convertView.findViewById(R.id.txtName);
			chkMark = (ImageView) convertView.findViewById(R.id.chkMark);

			if (isVisibleCheck) {
				chkMark.setVisibility(View.VISIBLE);
				if (emp.getCheck())
					chkMark.setImageResource(R.drawable.ic_selection_on);
				else
					chkMark.setImageResource(R.drawable.ic_selection_off);
			} else {
				chkMark.setVisibility(View.GONE);
			}

			txtName.setText(emp.getEmployeeName());

			txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			txtTitle.setText(emp.getJobPositionName() + " - "
					+ emp.getOrgnizationUnitName());

			txtQuantityDayOff = (TextView) convertView
					.findViewById(R.id.txtQuantityDayOff);
			txtFromDate = (TextView) convertView
					.findViewById(R.id.txtFromDate);
			txtToDate = (TextView) convertView.findViewById(R.id.txtToDate);
			txtReason = (TextView) convertView.findViewById(R.id.txtReason);
			txtExplanReason = (TextView) convertView
					.findViewById(R.id.txtExplanReason);

			txtReason.setText(emp.getAttendanceTypeName());
			txtExplanReason.setText(emp.getDescription());
			txtQuantityDayOff.setText(String.valueOf(emp.getAbsentDayNo()));
			// hh together with a gives a 12-hour clock with an AM/PM marker, and a new formatter
			// is built for every row.
			SimpleDateFormat fm = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
			txtFromDate.setText(fm.format(emp.getFromDate().toDateTime()
					.toDate()));
			txtToDate.setText(fm.format(emp.getToDate().toDateTime().toDate()));

			return convertView;
		}
	}

	private View.OnClickListener changeFromDate = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btFromDate:
				// Setting count to 1 arms the listener for exactly one date; onDateSet then
				// increments it to 2, so later callbacks are ignored until the next button click.
				count = 1;
				new DatePickerDialog(v.getContext(), mDateSetListener,
						mYear, mMonth - 1, mDay).show();
				break;

			default:
				break;
			}
		}
	};

	protected int count = 0;
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			if (count == 1) {
				mYear = year;
				mMonth = monthOfYear + 1;
				mDay = dayOfMonth;

				String sDay = String.valueOf(mDay);
				// Pads single digits so the date parts have a fixed width, for example day 7
				// becomes "07".
				if (sDay.length() == 1) {
					sDay = "0" + sDay;
				}
				String sMonth = String.valueOf(mMonth);
				if (sMonth.length() == 1) {
					sMonth = "0" + sMonth;
				}

				// Builds a filter literal such as datetime'yyyy-03-07' for month 3, day 7, and
				// this replaces the value that getData sends to the service.
				fromeDate = "datetime'"+String.valueOf(mYear) + "-" + sMonth + "-" + sDay+"'";

				btFromDate.setText(sDay + "/" + sMonth + "/" + String.valueOf(mYear));
				loadDataAsyn();
				count++;
			}
		}
	};
}
