/*
 * Lists my processed absence requests for the year held in year, reloading through loadDataAsyn
 * whenever the year buttons change it or a new intent arrives. getData fetches from the service
 * for the cached USERID. updateData sorts the fetched myListItems before the base class shows
 * them, and AbsensedAdapter fills each row from an EmployeeAttendance, using the approval list's
 * row layout.
 */
package com.torsavik.ess;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseListNormal;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.EmployeeAttendance;
import com.torsavik.model.HRMServiceController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * My processed absence requests of one year with their result, newest first. Also opened by the
 * approved/refused pushes, which reuse a running screen through onNewIntent.
 */
public class Essdayoff_Absensed extends BaseListNormal {
	private TextView tvYear;
	/**
	 * Starts at the current year when the screen is created; after that, only the two buttons
	 * change it, one step at a time.
	 */
	private int year = Calendar.getInstance().get(Calendar.YEAR);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvYear = (TextView) findViewById(R.id.tvYear);
		tvYear.setText(String.valueOf(year));
		findViewById(R.id.btnBackYear).setOnClickListener(changeYear);
		findViewById(R.id.btnNextYear).setOnClickListener(changeYear);
	}

	private View.OnClickListener changeYear = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any id other than btnNextYear counts as a step back of one year.
			year += v.getId() == R.id.btnNextYear ? 1 : -1;
			tvYear.setText(String.valueOf(year));
			loadDataAsyn();
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The year stays as it was; only the data is reloaded.
		loadDataAsyn();
	}

	@Override
	public Integer getFormList() {
		return R.layout.ess_dayoff_viewabsensed;
	}

	@Override
	public MISAAdapter getAdapter() {
		return new AbsensedAdapter(this);
	}

	@Override
	public ArrayList<Object> getData() {
		// Stays null when no USERID is cached, and then no service call is made.
		ArrayList<Object> list = null;
		String strEmpID = HRMCache.getSingleton().getString("USERID");
		if (strEmpID != null) {
			HRMServiceController sv = new HRMServiceController(
					HRMCache.getSingleton());
			list = sv.GetApprovedAttendance(strEmpID, year);
		}
		return list;
	}

	@Override
	protected void updateData() {
		// Sorts in place before the base update; a null list is passed on untouched.
		if (myListItems != null) {
			// Newest start date first.
			Collections.sort(myListItems, new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					// Swapping the operands (o2 against o1) gives descending order, so a request
					// starting on the 10th sorts above one starting on the 3rd.
					return ((EmployeeAttendance) o2).getFromDate().compareTo(
							((EmployeeAttendance) o1).getFromDate());
				}
			});
		}
		super.updateData();
	}

	class AbsensedAdapter extends MISAAdapter {

		public AbsensedAdapter(Context context) {
			super(context);
		}

		@Override
		public View getLayout(Object obj, View v, int position) {
			if (v == null) {
				v = m_Inflater.inflate(R.layout.ess_dayoff_allow_item, null);
			}
			EmployeeAttendance emp = (EmployeeAttendance) obj;
			// The row shows the approver and the result (status 2 = refused) where the approval
			// list shows the requester.
			((TextView) v.findViewById(R.id.txtName)).setText(emp.getReportToName());
			TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
			// Compared through Integer.equals, so a null status shows as approved instead of
			// throwing.
			boolean refused = Integer.valueOf(2).equals(emp.getApproved());
			txtTitle.setText(refused ? "Không duyệt" : "Đã duyệt");
			txtTitle.setTextColor(v.getResources().getColor(
					refused ? R.color.Red : R.color.black));
			((TextView) v.findViewById(R.id.txtQuantityDayOff)).setText(String
					.valueOf(emp.getAbsentDayNo()));
			// 12-hour clock with an AM/PM marker, formatted in the default locale; a new formatter
			// is made for each row.
			SimpleDateFormat fm = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
			((TextView) v.findViewById(R.id.txtFromDate)).setText(fm.format(emp
					.getFromDate().toDateTime().toDate()));
			((TextView) v.findViewById(R.id.txtToDate)).setText(fm.format(emp
					.getToDate().toDateTime().toDate()));
			((TextView) v.findViewById(R.id.txtReason)).setText(emp.getAttendanceTypeName());
			((TextView) v.findViewById(R.id.txtExplanReason)).setText(emp.getDescription());
			return v;
		}

		@Override
		public ArrayList<Object> getData() {
			// Returns an empty list; this adapter loads nothing itself.
			return new ArrayList<Object>();
		}
	}
}
