/*
 * Shows a personnel change analysis for one organization unit over a chosen period. onLoadDetail
 * turns the organization id and period index kept in the shared HRMCache into a yyyy-MM-dd date
 * range and fetches an EmployeeTHBDNS from HRMServiceController. fillDataToForm shows its eight
 * raw counts and derives five more values from them, two of them as percentages relative to SLKT.
 * The period switch and the title switch use the same case numbering as the headcount report, and
 * the settings button reloads the report when OptionTableActivity returns result code 1.
 */
package com.torsavik.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.EmployeeTHBDNS;
import com.torsavik.model.HRMServiceController;

import java.util.Calendar;

public class PersonnelChange_AnalyzeActivity extends BaseFormDetail {

	/**
	 * Eight fields show counts read straight from EmployeeTHBDNS; SLGTK, SLCK, TLT, TLKTNV and
	 * SLCK_NV show values computed in fillDataToForm.
	 */
	TextView SLKT, SLMTK, SLKTG, SLMKNG, TV_SLDK, TV_SLTNCT, TV_SLKD, TV_SLTMTK, SLGTK, SLCK, TLT, TLKTNV, SLCK_NV;
	ImageButton setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setting = (ImageButton) findViewById(R.id.setting);
		setting.setOnClickListener(onAnalyzeSetting_Click);

		SLKT = (TextView) findViewById(R.id.SLKT);
		SLMTK = (TextView) findViewById(R.id.SLMTK);
		SLKTG = (TextView) findViewById(R.id.SLKTG);
		SLMKNG = (TextView) findViewById(R.id.SLMKNG);
		TV_SLDK = (TextView) findViewById(R.id.TV_SLDK);
		TV_SLTNCT = (TextView) findViewById(R.id.TV_SLTNCT);
		TV_SLKD = (TextView) findViewById(R.id.TV_SLKD);
		TV_SLTMTK = (TextView) findViewById(R.id.TV_SLTMTK);
		SLGTK = (TextView) findViewById(R.id.SLGTK);
		SLCK = (TextView) findViewById(R.id.SLCK);
		TLT = (TextView) findViewById(R.id.TLT);
		TLKTNV = (TextView) findViewById(R.id.TLKTNV);
		SLCK_NV = (TextView) findViewById(R.id.SLCK_NV);
	}

	// When user choose a setting submit, OptionTableActivity return code 1
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Reloads only on result code 1 with a non-null Intent; the request code is ignored.
		if (data != null) {
			if (resultCode == 1) {
				loadData();
			}
		}
	}

	// get formDetail
	@Override
	public Integer getFormDetail() {
		return R.layout.report_personnel_change_analysis;
	}

	@Override
	public Boolean onSave() {
		return null;
	}

	@Override
	public Object onLoadDetail() {
		String format = "yyyy-MM-dd";
		EmployeeTHBDNS emp;
		Calendar dt = Calendar.getInstance();

		HRMCache cache = HRMCache.getSingleton();
		HRMServiceController sv = new HRMServiceController(cache);

		String orgID = cache.getString("Report_orgid");
		// The same Report_Time index drives setReportTitle, so the date range fetched and the
		// period named in the title match only while both switches agree case by case.
		Integer reportPeriodIndex = cache.getInt("Report_Time");
		String fDate = "", tDate = "";
		switch (reportPeriodIndex) {
		case 0: // ^ this month
			fDate = HRMCommon.getFirstDateOfMonth(format, dt.get(Calendar.MONTH), dt.get(Calendar.YEAR));
			tDate = HRMCommon.getLastDateOfMonth(format, dt.get(Calendar.MONTH), dt.get(Calendar.YEAR));
			break;
		case 1: // ^ this quarter
			fDate = HRMCommon.getFirstDateOfQuarter(format, dt.get(Calendar.MONTH), dt.get(Calendar.YEAR));
			tDate = HRMCommon.getLastDateOfQuarter(format, dt.get(Calendar.MONTH), dt.get(Calendar.YEAR));
			break;
		case 2: // ^ firt 6 months of this year
			fDate = HRMCommon.getFirstDateOfSixMonth(format, 0, dt.get(Calendar.YEAR));
			tDate = HRMCommon.getLastDateOfSixMonth(format, 0, dt.get(Calendar.YEAR));
			break;
		case 3: // ^ last 6 months
			fDate = HRMCommon.getFirstDateOfSixMonth(format, 11, dt.get(Calendar.YEAR));
			tDate = HRMCommon.getLastDateOfSixMonth(format, 11, dt.get(Calendar.YEAR));
			break;
		case 4: // ^ this year
			fDate = HRMCommon.getFirstDateOfYear(format, dt.get(Calendar.YEAR));
			tDate = HRMCommon.getLastDateOfYear(format, dt.get(Calendar.YEAR));
			break;
		case 5: // ^ last month
			// Wraps January (month 0) back to month 11 of the previous year.
			int previousM = dt.get(Calendar.MONTH) - 1;
			int previousY = dt.get(Calendar.YEAR);
			if (previousM < 0) {
				previousM = 11;
				previousY--;
			}
			fDate = HRMCommon.getFirstDateOfMonth(format, previousM, previousY);
			tDate = HRMCommon.getLastDateOfMonth(format, previousM, previousY);
			break;
		case 6: // ^ last quarter
			fDate = HRMCommon.getFirstDateOfBeforeQuarter(format, dt.get(Calendar.MONTH), dt.get(Calendar.YEAR));
			tDate = HRMCommon.getLastDateOfBeforeQuarter(format, dt.get(Calendar.MONTH), dt.get(Calendar.YEAR));
			break;
		case 7: // ^ last year
			fDate = HRMCommon.getFirstDateOfYear(format, dt.get(Calendar.YEAR) - 1);
			tDate = HRMCommon.getLastDateOfYear(format, dt.get(Calendar.YEAR) - 1);
			break;
		}
		// ! Command to get EmployeeSituationForStatistic
		emp = sv.GetEmployeeSituationForStatistic(fDate, tDate, orgID);
		return emp;
	}

	@Override
	public void fillDataToForm(Object obj) {
		if (obj != null) {
			// Set report title
			setReportTitle();

			// fillDataToForm expects the EmployeeTHBDNS that onLoadDetail returns; any other type
			// would fail this cast.
			EmployeeTHBDNS emp = (EmployeeTHBDNS) obj;

			// ! Fill data
			SLKT.setText(String.valueOf(emp.getSLKT()));
			SLMTK.setText(String.valueOf(emp.getSLMTK()));
			SLKTG.setText(String.valueOf(emp.getSLKTG()));
			SLMKNG.setText(String.valueOf(emp.getSLMKNG()));
			TV_SLDK.setText(String.valueOf(emp.getTV_SLDK()));
			TV_SLTNCT.setText(String.valueOf(emp.getTV_SLTNCT()));
			TV_SLKD.setText(String.valueOf(emp.getTV_SLKD()));
			TV_SLTMTK.setText(String.valueOf(emp.getTV_SLTMTK()));

			// SLGTK is the sum of SLKTG and SLMKNG, and SLCK is SLKT plus SLMTK minus that sum;
			// e.g. SLKT 100, SLMTK 10, SLKTG 5, SLMKNG 3 give SLGTK 8 and SLCK 102.
			Integer mSLGTK = emp.getSLKTG() + emp.getSLMKNG();
			SLGTK.setText(String.valueOf(mSLGTK));
			Integer mSLCK = (emp.getSLKT() + emp.getSLMTK()) - mSLGTK;
			SLCK.setText(String.valueOf(mSLCK));

			// ! percentage change from SLKT to SLCK
			double mTLT = (mSLCK - emp.getSLKT()) / (double) emp.getSLKT();
			TLT.setText(HRMCommon.chartValue(mTLT * 100) + "%");

			// ! SLKTG as a percentage of SLKT
			double mTLKTNV = emp.getSLKTG() / (double) emp.getSLKT();
			TLKTNV.setText(HRMCommon.chartValue(mTLKTNV * 100) + "%");

			// SLCK_NV uses only the four TV_ counts, TV_SLDK plus TV_SLTMTK minus TV_SLTNCT and
			// TV_SLKD; e.g. 20, 4, 6 and 3 give 15.
			Integer mSLCK_NV = (emp.getTV_SLDK() + emp.getTV_SLTMTK()) - (emp.getTV_SLTNCT() + emp.getTV_SLKD());
			SLCK_NV.setText(String.valueOf(mSLCK_NV));

		}
	}

	private void setReportTitle() {
		HRMCache cache = HRMCache.getSingleton();
		String orgName = cache.getString("Report_orgname");
		Integer reportPeriodIndex = cache.getInt("Report_Time");
		String strReportTitle = "";
		Calendar cal = Calendar.getInstance();
		switch (reportPeriodIndex) {
		case 0: // ^ this month
			strReportTitle = "Tháng " + String.valueOf(cal.get(Calendar.MONTH) + 1) + " năm " + cal.get(Calendar.YEAR);
			break;
		case 1: // ^ this quarter
			strReportTitle = "Quý " + HRMCommon.getCurrentQuarter(cal.get(Calendar.MONTH)) + " năm " + cal.get(Calendar.YEAR);
			break;
		case 2: // ^ firt 6 months of this year
			strReportTitle = "6 tháng đầu năm " + cal.get(Calendar.YEAR);
			break;
		case 3: // ^ last 6 months
			strReportTitle = "6 tháng cuối năm " + cal.get(Calendar.YEAR);
			break;
		case 4: // ^ this year
			strReportTitle = "Năm " + cal.get(Calendar.YEAR);
			break;
		case 5: // ^ last month
			// Because Calendar months are 0-based, the current month index equals last month's
			// 1-based number, e.g. 4 in May gives month 4 (April); January gives 12 of the
			// previous year.
			int m = cal.get(Calendar.MONTH) > 0 ? cal.get(Calendar.MONTH) : 12;
			strReportTitle = "Tháng " + m + " năm " + (cal.get(Calendar.MONTH) > 0 ? cal.get(Calendar.YEAR) : cal.get(Calendar.YEAR) - 1);
			break;
		case 6: // ^ last quarter
			// The last-quarter title comes whole from HRMCommon, with no year appended as in the
			// other cases.
			strReportTitle = HRMCommon.getPreviousNameCurrentQuarter(cal.get(Calendar.MONTH));
			break;
		case 7: // ^ last year
			strReportTitle = "Năm " + String.valueOf(cal.get(Calendar.YEAR) - 1);
			break;
		}
		((TextView) findViewById(R.id.reportTitle)).setText("Báo cáo theo: " + strReportTitle + " - " + orgName);
	}

	// ========================= Controll event =========================================================
	private View.OnClickListener onAnalyzeSetting_Click = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// A failure to open the settings screen is logged with a reflection-built Class.method
			// tag and reported through a generic error notification.
			try {
				// Start other activity blnStartIntent = true
				blnStartIntent = true;
				// Start activity
				final Intent setting = new Intent(v.getContext(), OptionTableActivity.class);
				// The request code is not checked on return; only result code 1 matters.
				startActivityForResult(setting, 1);// when result ok will return 1
			} catch (final Exception e) {
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName() + "."
						+ new Object() {
				}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
			}
		}
	};
}
