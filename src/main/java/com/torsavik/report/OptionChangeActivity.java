/*
 * Lets the user choose how a report is grouped, its year and its organisation. initData reads the
 * previous choices from HRMCache. The grouping comes from a single-choice dialog, the organisation
 * from the SelectOrg screen via onActivityResult, and the year from back and next arrows that step
 * it by one. Nothing is written until Accept; if the network check passes, it saves all choices to
 * the cache and finishes with result code 1.
 */
package com.torsavik.report;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.HRMConstant;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.lib.HRMUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class OptionChangeActivity extends BaseFormDetail {

	// Khai báo biến
	HRMCache cache;
	/**
	 * Organisation code from the cache or from SelectOrg; it is never shown, only passed on and
	 * saved.
	 */
	String orgMisaCode = "";
	/**
	 * Both start at -1 and are replaced in initData; a negative value leaves its text empty. Once
	 * set, reportYear holds a calendar year.
	 */
	Integer reportByIndex = -1, reportYear = -1;
	// Table row
	TableRow tbReportBy, tbORG;
	TextView txtReportBy, txtYear, txtORG;
	ImageView imgBackYear, imgNextYear;

	/**
	 * Names from arrayReportBy in resource order, so a dialog position doubles as the stored
	 * Report_By index.
	 */
	ArrayList<Object> lstReportBy;

	// Linear Layout
	LinearLayout lnAccept;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views looked up below come from the report_option_change layout named by
		// getFormDetail.
		super.onCreate(savedInstanceState);

		// Table row
		tbReportBy = (TableRow) findViewById(R.id.tbReportBy);
		tbORG = (TableRow) findViewById(R.id.tbORG);

		txtReportBy = (TextView) findViewById(R.id.txtReportBy);
		txtYear = (TextView) findViewById(R.id.txtYear);
		txtORG = (TextView) findViewById(R.id.txtORG);
		tbReportBy.setOnClickListener(onOption_Click);
		tbORG.setOnClickListener(onOption_Click);

		lnAccept = (LinearLayout) findViewById(R.id.lnAccept);
		imgBackYear = (ImageView) findViewById(R.id.imgBackYear);
		imgNextYear = (ImageView) findViewById(R.id.imgNextYear);

		imgBackYear.setOnClickListener(onYear_Click);
		imgNextYear.setOnClickListener(onYear_Click);
		lnAccept.setOnClickListener(onAccept_Click);
		

		cache = HRMCache.getSingleton();
		// initData reads from cache, so it must follow the assignment above.
		initData();

	}

	private void initData() {
		txtORG.setText(cache.getString("Report_orgname"));
		txtORG.setTag(cache.getString("Report_orgid"));
		orgMisaCode = cache.getString("Report_orgmisacode");

		Object[] reportByNames = getResources().getStringArray(
				R.array.arrayReportBy);

		lstReportBy = new ArrayList<Object>();
		for (Object object : reportByNames) {
			lstReportBy.add(object);
		}

		reportByIndex = cache.getInt("Report_By");
		// The text is shown only for a non-negative index, which must be smaller than the
		// arrayReportBy size.
		if (reportByIndex >= 0) {
			txtReportBy.setText(lstReportBy.get(reportByIndex).toString());
		}

		reportYear = cache.getInt("Report_Year");
		if (reportYear >= 0) {
			// Reads Report_Year again for the text; it holds the same value as reportYear.
			txtYear.setText(String.valueOf(cache.getInt("Report_Year")));
		}
	}

	/**
	 * Tang giam nam bao cao
	 */
	private android.view.View.OnClickListener onYear_Click = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			try {
				// The current year from the device clock is the upper bound for the stepped year.
				Calendar cal = Calendar.getInstance();
				switch (v.getId()) {
				case R.id.imgBackYear:
					reportYear -= 1;
					break;

				case R.id.imgNextYear:
					reportYear += 1;
					break;
				}
				// Lower bound: starting from -1, Back gives -2, which is raised to 0 and shown as
				// 0.
				if (reportYear < 0) {
					reportYear = 0;
				}
				
				// Upper bound: if reportYear already equals the current year Y, Next gives Y+1.
				// That is stepped back to Y with a warning that the year may not pass the current
				// year, and the text stays unchanged.
				if(reportYear>cal.get(Calendar.YEAR))
				{
					reportYear -=1;
					HRMCommon.ShowNotifation(v.getContext(), "Bạn không được phép tăng Năm lớn hơn Năm hiện tại");
				}
				else
				{
					txtYear.setText(String.valueOf(reportYear));
				}
			} catch (Exception ex) {
				// Uses reflection on throwaway anonymous objects to build a Class.method label for
				// the log, then shows the generic error message.
				MISALogManager.writeLog(new Object() {
		        }.getClass().getEnclosingClass().getSimpleName()+"."+new Object() {
		        }.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(),
						v.getResources().getString(R.string.Error));
			}

		}
	};

	/**
	 * Luu cac option da chon
	 */
	private android.view.View.OnClickListener onAccept_Click = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			try {
				// When offline, nothing is saved and the screen stays open with a no-connection
				// message.
				if (HRMUtil.checkNetwork()) {
					cache.putString("Report_orgid", txtORG.getTag().toString());
					cache.putString("Report_orgname", txtORG.getText()
							.toString());
					cache.putString("Report_orgmisacode", orgMisaCode);
					// Saves whatever the fields hold, including -1 for a grouping or year that was
					// never set.
					cache.putInt("Report_By", reportByIndex);
					cache.putInt("Report_Year", reportYear);
					blnStartIntent=true;
					Intent back = new Intent();
					// The choices reach the caller through the cache; the result intent carries no
					// extras.
					setResult(1, back);
					finish();
				} else {
					HRMCommon.ShowNotifation(v.getContext(), v.getResources()
							.getString(R.string.NotConnection));
				}
			} catch (Exception ex) {
				MISALogManager.writeLog(new Object() {
		        }.getClass().getEnclosingClass().getSimpleName()+"."+new Object() {

		        }.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(),
						v.getResources().getString(R.string.Error));
			}

		}
	};

	/**
	 * Cac option chon
	 */
	private android.view.View.OnClickListener onOption_Click = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.tbReportBy:
					AlertDialog.Builder builder1 = new AlertDialog.Builder(v.getContext());
					View top1 = View.inflate(v.getContext(),
							R.layout.header_dialog, null);
					TextView header1 = (TextView) top1
							.findViewById(R.id.txtDialogHeader);
					header1.setText("Báo cáo theo");
					builder1.setCustomTitle(top1);

					SingleItemAdapter adter1 = new SingleItemAdapter(
							v.getContext());
					adter1.setListItem(lstReportBy);
					// Passes the current text so the adapter can mark it, since the dialog itself
					// is given no checked item (-1).
					adter1.strSelectedName = txtReportBy.getText().toString();
					builder1.setSingleChoiceItems(adter1, -1,
							onAlertDialogClick);

					AlertDialog alert1 = builder1.create();
					alert1.show();
					break;
				case R.id.tbORG:
					blnStartIntent=true;
					Intent selectORG = new Intent(v.getContext(),
							SelectOrg.class);
					selectORG.putExtra("Report_orgid", txtORG.getTag()
							.toString());
					selectORG.putExtra("Report_orgname", txtORG.getText().toString());
					selectORG.putExtra("Report_orgmisacode", orgMisaCode);
					// Request code 1 is not checked in onActivityResult, which reacts only to
					// SelectOrg_Completed.
					startActivityForResult(selectORG, 1);
					break;
				}
			} catch (Exception ex) {
				MISALogManager.writeLog(new Object() {

		        }.getClass().getEnclosingClass().getSimpleName()+"."+new Object() {
		        }.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(),
						v.getResources().getString(R.string.Error));
			}

		}
	};

	/**
	 * Alend dialog bao cao theo
	 */
	private android.content.DialogInterface.OnClickListener onAlertDialogClick = new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int position) {
			try {
				dialog.cancel();
				// The position indexes lstReportBy, from which the adapter was filled; the choice
				// is held in memory only until Accept.
				txtReportBy.setText(lstReportBy.get(position).toString());
				reportByIndex = position;

			} catch (Exception ex) {
				MISALogManager.writeLog(new Object() {
		        }.getClass().getEnclosingClass().getSimpleName()+"."+new Object() {
		        }.getClass().getEnclosingMethod().getName(), ex);
				Log.w("onAlertDialogClick", ex.toString());
			}

		}
	};

	/**
	 * 
	 * Lay ket qua man hinh tim kiem
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no data or another result code, the previous organisation stays selected.
		if (data != null) {
			if (resultCode == HRMConstant.SelectOrg_Completed) {
				txtORG.setText(data.getExtras().getString("Report_orgname"));
				txtORG.setTag(data.getExtras().getString("Report_orgid"));
				orgMisaCode = data.getExtras().getString("Report_orgmisacode");
			}

		}
	}
	@Override
	public Integer getFormDetail() {
		return R.layout.report_option_change;
	}

	/**
	 * These form hooks do nothing here; loading is done by initData and saving by onAccept_Click.
	 */
	@Override
	public Object onLoadDetail() {
		return null;
	}

	@Override
	public void fillDataToForm(Object obj) {
		
	}
	@Override
	public void loadData() {
		
	}
	@Override
	public Boolean onSave() {
		return null;
	}
}
