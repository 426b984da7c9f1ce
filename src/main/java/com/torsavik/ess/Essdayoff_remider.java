/*
 * Lists the current user's pending attendance records for one year, newest first, and lets the
 * user tick rows and send an email or SMS to the people tied to the ticked rows. getData fetches
 * by the year field, and updateData reorders the fetched items before passing them on.
 * showFormDetail keeps strListID in step with each row's check flag. strListID drives the bottom
 * panel: while it is empty the year switcher shows, otherwise the email and SMS buttons do, and
 * the send handlers turn it into address lists.
 */
package com.torsavik.ess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseListNormal;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.Employee;
import com.torsavik.model.EmployeeAttendance;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Essdayoff_remider extends BaseListNormal {

	LinearLayout lnAllowEMailSMS, lnYear;
	Button btnEmail, btnSMS;
	/**
	 * Selected rows, each stored as the row's report-to ID followed by its list position, so the
	 * same person picked on two rows gives two separate entries.
	 */
	ArrayList<String> strListID;
	private TextView tvYear;
	/**
	 * Starts at the current calendar year; changeYear moves it by one and getData queries with it.
	 */
	private int year = Calendar.getInstance().get(Calendar.YEAR);
	private ImageButton btBackYear, btNextYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lnAllowEMailSMS = (LinearLayout) findViewById(R.id.lnAllow);
		// Nothing is selected at start, so the send panel is hidden and the year switcher shown;
		// showFormDetail swaps these two as the selection empties or fills.
		lnAllowEMailSMS.setVisibility(View.GONE);
		lnYear = (LinearLayout) findViewById(R.id.lnYear);
		lnYear.setVisibility(View.VISIBLE);
		btnEmail = (Button) findViewById(R.id.btnEmail);
		btnSMS = (Button) findViewById(R.id.btnSMS);
		btnEmail.setOnClickListener(onSendRequest);
		btnSMS.setOnClickListener(onSendRequest);
		strListID = new ArrayList<String>();
		tvYear = (TextView) findViewById(R.id.tvYear);
		tvYear.setText(String.valueOf(year));
		btBackYear = (ImageButton) findViewById(R.id.btnBackYear);
		btNextYear = (ImageButton) findViewById(R.id.btnNextYear);
		btBackYear.setOnClickListener(changeYear);
		btNextYear.setOnClickListener(changeYear);
		
	}

	private View.OnClickListener onSendRequest = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// With no ticked row there is nobody to address, so only a notice is shown and
				// nothing is sent.
				if (strListID.size() == 0) {
					HRMCommon.ShowNotifation(v.getContext(), "Bạn phải chọn ít nhất một đơn.");
				} else {
					switch (v.getId()) {
					case R.id.btnEmail:
						blnBackPress=true;
						HRMCommon.setPassCode(false);
						HRMCommon.SendEmail(v.getContext(), getListEmail());
						break;
					case R.id.btnSMS:
						blnBackPress=true;
						HRMCommon.setPassCode(false);
						HRMCommon.SendSMS(v.getContext(), getListMobile());
						break;

					default:
						break;
					}
				}
			} catch (Exception e) {
				// Logs under a tag built from the enclosing class and method names, found through
				// empty anonymous classes, then shows the generic error text.
				MISALogManager.writeLog(
						new Object() {
						}.getClass().getEnclosingClass().getSimpleName() + "."
								+ new Object() {
								}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(),
						v.getResources().getString(R.string.Error));
			}

		}
	};
	private View.OnClickListener changeYear = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBackYear:
				// getData reads year, so any list load after this step fetches records for the
				// changed year; the value has no lower or upper bound.
				year--;
				tvYear.setText(String.valueOf(year));
				loadDataAsyn();
				break;
			case R.id.btnNextYear:
				year++;
				tvYear.setText(String.valueOf(year));
				loadDataAsyn();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Joins the selected IDs into one string separated by " ; ", cutting the last character off
	 * each entry to drop the appended position and skipping an ID already contained in the string.
	 * For example entries "abc0" and "abc4" both become "abc", giving "abc ; ". An empty selection
	 * gives an empty string.
	 */
	private String getDistinctID() {
		String str = "";
		for (String item : strListID) {
			item = item.substring(0, item.length() - 1);
			if (!str.contains(item)) {
				str = str + item + " ; ";
			}
		}
		return str;
	}

	/**
	 * Fetches every contact from HRMDataController and keeps each non-null office email whose
	 * employee ID occurs as a substring of the joined ID string, ending every address with ";".
	 */
	private String getListEmail() {
		HRMDataController dta = new HRMDataController();
		String listID = getDistinctID();
		String strResult = "";
		ArrayList<Object> lstCon = dta.getAllEmailSMSByContact();
		for (Object item : lstCon) {
			Employee em = (Employee) item;
			if (em.getOfficeEmail() != null
					&& listID.contains(em.getEmployeeID().toString()))
				strResult = strResult + em.getOfficeEmail() + ";";
		}
		return strResult;
	}

	/**
	 * Same filter as getListEmail, but collects mobile numbers.
	 */
	private String getListMobile() {
		HRMDataController dta = new HRMDataController();
		String listID = getDistinctID();
		String strResult = "";
		ArrayList<Object> lstCon = dta.getAllEmailSMSByContact();
		for (Object item : lstCon) {
			Employee em = (Employee) item;
			if (em.getMobile() != null
					&& listID.contains(em.getEmployeeID().toString()))
				strResult = strResult + em.getMobile() + ";";
		}
		return strResult;
	}

	@Override
	public Integer getFormList() {
		return R.layout.ess_dayoff_reminder;
	}

	/**
	 * Row renderer for EmployeeAttendance items: a check icon from the item's check flag, the
	 * report-to name, the absent day count and the from–to date range.
	 */
	class RemiderAdapter extends MISAAdapter {
		TextView txtQuantity, txtName, txtTime;
		ImageView chkMark;

		public RemiderAdapter(Context context) {
			super(context);

		}

		@Override
		@SuppressLint("SimpleDateFormat")
		public View getLayout(Object obj, View v, int position) {
			if (v == null) {
				// Reuses the recycled row when one is passed in, inflating only when there is
				// none.
				v = m_Inflater.inflate(R.layout.ess_dayoff_reminder_item, null);
			}
			EmployeeAttendance emp = (EmployeeAttendance) obj;
			txtName = (TextView) v.findViewById(R.id.txtName);
			chkMark = (ImageView) v.findViewById(R.id.chkMark);
			if (emp.getCheck())
				chkMark.setImageResource(R.drawable.ic_selection_on);
			else
				chkMark.setImageResource(R.drawable.ic_selection_off);
			txtName.setText(emp.getReportToName());
			txtQuantity = (TextView) v.findViewById(R.id.txtQuantity);
			txtTime = (TextView) v.findViewById(R.id.txtTime);
			txtQuantity.setText(String.valueOf(emp.getAbsentDayNo()));

			// Both ends are formatted as dd/MM/yyyy and joined with " - ".
			SimpleDateFormat fm = new SimpleDateFormat("dd/MM/yyyy");
			txtTime.setText(fm.format(emp.getFromDate().toDateTime().toDate())
					+ " - "
					+ fm.format(emp.getToDate().toDateTime().toDate()));
			return v;
		}

		@Override
		public ArrayList<Object> getData() {
			// Returns an empty list rather than loading anything itself.
			return new ArrayList<Object>();
		}
	}

	@Override
	public MISAAdapter getAdapter() {
		return new RemiderAdapter(this);
	}

	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {
		// Toggles the tapped row: the check flag and the strListID entry change together, and the
		// entry is built the same way in both branches, so removal finds the exact string that was
		// added.
		EmployeeAttendance em = (EmployeeAttendance) adapter.getItem(position);
		if (em.getCheck()) {
			em.setCheck(false);
			strListID.remove(em.getReportToID().toString()
					+ String.valueOf(position));
		} else {
			strListID.add(em.getReportToID().toString()
					+ String.valueOf(position));
			em.setCheck(true);
		}
		adapter.notifyDataSetChanged();
		// An empty selection brings back the year switcher; any selection replaces it with the
		// send buttons.
		if (strListID.size() == 0) {
			lnAllowEMailSMS.setVisibility(View.GONE);
			lnYear.setVisibility(View.VISIBLE);
		} else {
			lnAllowEMailSMS.setVisibility(View.VISIBLE);
			lnYear.setVisibility(View.GONE);
		}

	}

	@Override
	public ArrayList<Object> getData() {
		// Without a cached USERID no request is made and null is returned.
		String strEmpID = HRMCache.getSingleton().getString(
				"USERID");
		ArrayList<Object> list = null;
		if (strEmpID != null) {
			HRMServiceController _servViewControler = new HRMServiceController(
					HRMCache.getSingleton());
			list = _servViewControler.GetPendingAttendance(strEmpID,year);
		}
		return list;
	}
	@Override
	protected void updateData() {
		   try{
	            // Orders myListItems by from-date, latest first, with a pairwise exchange sort;
	            // lists of zero or one item are left as they are.
	            if (myListItems != null && myListItems.size() > 1) {
	                for (int i = 0; i < myListItems.size() - 1; i++) {
	                    for (int j = i + 1; j < myListItems.size(); j++) {
	                    	EmployeeAttendance em1 = (EmployeeAttendance) myListItems.get(i);
	                    	EmployeeAttendance em2 = (EmployeeAttendance) myListItems.get(j);
	                        if (em1.getFromDate().toDateTime().getMillis() < em2.getFromDate().toDateTime().getMillis()) {

	                            // Swaps positions i and j in place: inserting em2 at i pushes the
	                            // old item to i+1, which is then removed, and the same is done at
	                            // j. For example from-dates of 100 ms then 500 ms compare 100 <
	                            // 500, so they are exchanged to 500, 100.
	                            myListItems.add(i, em2);
	                            myListItems.remove(i + 1);
	                           
	                            myListItems.add(j, em1);
	                            myListItems.remove(j + 1);
	                     
	                        }
	                    }
	                }
	            }
	        }catch (Exception e) {
	            // A failure while sorting is only logged; super.updateData still runs on whatever
	            // order was reached.
	            MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName() + "."
	                    + new Object(){}.getClass().getEnclosingMethod().getName(),e);
	        }
		    super.updateData();
		
	}
}
