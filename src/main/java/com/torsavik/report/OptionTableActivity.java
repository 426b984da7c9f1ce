/*
 * Lets the user pick a report organisation and a report period, and saves both into the shared
 * HRMCache for the report screens to read. onCreate looks up the views, attaches click listeners
 * and gets the cache, and only then calls initData, which fills the two rows from the cached
 * Report_ keys. The period row opens a single-choice dialog over the arrayReportTime labels. The
 * organisation row starts SelectOrg, whose completed result onActivityResult copies back into the
 * row and the code field. Nothing reaches the cache until the accept area is tapped while a
 * network is available; then the screen returns result 1 and finishes.
 */
package com.torsavik.report;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

public class OptionTableActivity extends BaseFormDetail {
	TableRow tbReportTime;
	TableRow tbORG;
	TextView txtReportTime;
	TextView txtORG;
	LinearLayout lnAccept;
	/**
	 * Code of the selected organisation, kept beside the id held in txtORG's tag and the name in
	 * its text; it stays empty until initData reads it from the cache.
	 */
	String orgMisaCode ="";
	
	HRMCache cache;
	/**
	 * Period labels in arrayReportTime order; a period is stored only as its index into this list,
	 * so the cached value, the dialog position and the array must share that order.
	 */
	ArrayList<Object> lstReportPeriod;
	/**
	 * -1 means no period chosen; initData replaces it with the cached value, the dialog replaces
	 * it with the tapped position, and accept writes it back as it is.
	 */
	Integer reportPeriodIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tbReportTime= (TableRow)findViewById(R.id.tbReportTime);
	    tbORG= (TableRow)findViewById(R.id.tbORG);
	    
	    txtReportTime=(TextView)findViewById(R.id.txtReportTime);
	    txtORG=(TextView)findViewById(R.id.txtORG);
	    
	    // Both option rows share one listener, which branches on the clicked view's id.
	    tbReportTime.setOnClickListener(onOption_Click);
	    tbORG.setOnClickListener(onOption_Click);
	    
	    lnAccept = (LinearLayout)findViewById(R.id.lnAccept);
	    lnAccept.setOnClickListener(onAccept_Click);
	    
	    // The cache must be set before initData runs, because initData reads every value from it.
	    cache =HRMCache.getSingleton();
	    
	    initData();
	}
	
	@Override
	public Integer getFormDetail() {
		return R.layout.report_option_table;
	}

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

	/**
	 * Must run after the views are found, since it writes straight into txtORG and txtReportTime;
	 * the organisation id lives in txtORG's tag rather than in a field.
	 */
	private void initData() {
		// load thong tin to list
		txtORG.setText(cache.getString("Report_orgname"));
		txtORG.setTag(cache.getString("Report_orgid"));
		orgMisaCode=cache.getString("Report_orgmisacode");
		
		// The labels are copied into a list because the dialog adapter takes them through
		// setListItem.
		Object[] lstReportTime = getResources().getStringArray(R.array.arrayReportTime);
		lstReportPeriod = new ArrayList<Object>();
		for (Object object : lstReportTime) {
			lstReportPeriod.add(object);
		}
		reportPeriodIndex = cache.getInt("Report_Time");
		// Only a non-negative index is shown: a cached 2 displays the third label, while -1 leaves
		// the row text as the layout set it.
		if (reportPeriodIndex >=0) {
			txtReportTime.setText(lstReportPeriod.get(reportPeriodIndex).toString());
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a SelectOrg_Completed result carrying data replaces the selection; any other result
		// leaves the current organisation as it was.
		if (data != null && resultCode ==HRMConstant.SelectOrg_Completed) {			
			txtORG.setText(data.getExtras().getString("Report_orgname"));
			txtORG.setTag(data.getExtras().getString("Report_orgid"));
			orgMisaCode =data.getExtras().getString("Report_orgmisacode");
		}
	}
	
	private View.OnClickListener onOption_Click = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.tbReportTime:
					AlertDialog.Builder builder = new AlertDialog.Builder(
							v.getContext());

					View headerView = View.inflate(v.getContext(),
							R.layout.header_dialog, null);
					TextView txt = (TextView) headerView
							.findViewById(R.id.txtDialogHeader);
					txt.setText("Kỳ báo cáo");
					builder.setCustomTitle(headerView);

					SingleItemAdapter adter = new SingleItemAdapter(v.getContext());
					adter.setListItem(lstReportPeriod);
					// The current label is passed so the adapter can mark it, and -1 as the
					// checked item means the builder itself pre-checks no row.
					adter.strSelectedName = txtReportTime.getText().toString();
					
					builder.setSingleChoiceItems(adter, -1, onAlertDialogClick);
					
					AlertDialog alert = builder.create();
					alert.show();

					break;
				case R.id.tbORG:
					// Sets the inherited blnStartIntent flag before another activity is launched,
					// as accept does before finishing.
					blnStartIntent=true;
					Intent selectORG = new Intent(v.getContext(),
							SelectOrg.class);
					// The current id, name and code are passed so SelectOrg starts from the
					// existing choice; a null tag makes toString throw, and the catch then logs
					// the error and shows the error notice.
					selectORG.putExtra("Report_orgid", txtORG.getTag().toString());
					selectORG.putExtra("Report_orgname", txtORG.getText().toString());
					selectORG.putExtra("Report_orgmisacode", orgMisaCode);
					startActivityForResult(selectORG, 1);
					break;
				}
			} catch (Exception e) {
				// write log
				MISALogManager.writeLog(this.getClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources()
						.getString(R.string.Error));
			}
		}
	};
	
	/**
	 * Hàm thực hiện sự kiện chọn 1 dòng trong MessageBox chọn item tổng hợp
	 */
	private DialogInterface.OnClickListener onAlertDialogClick = new DialogInterface.OnClickListener() {
		// The position indexes lstReportPeriod directly because the adapter was given that same
		// list; a failure here is only logged, with no notice to the user.
		public void onClick(DialogInterface dialog, int position) {
			try {
				dialog.cancel();
				txtReportTime.setText(lstReportPeriod.get(position).toString());
				reportPeriodIndex = position;
			} catch (Exception e) {
				// write log
				MISALogManager.writeLog(this.getClass().getSimpleName() + "."
						+ new Object() {
				}.getClass().getEnclosingMethod().getName(), e);
				Log.w("onAlertDialogClick", e.toString());
			}
		}
	};
	
	private View.OnClickListener onAccept_Click = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// With no network nothing is saved and the screen stays open with a notice, so the
				// caller keeps its old settings.
				if (HRMUtil.checkNetwork()) {
					cache.putString("Report_orgid", txtORG.getTag().toString());
					cache.putString("Report_orgname", txtORG.getText().toString());
					cache.putString("Report_orgmisacode", orgMisaCode);
					
					// The index is stored as it is, -1 included, which initData later treats as no
					// period.
					cache.putInt("Report_Time", reportPeriodIndex);
					
					blnStartIntent=true;
	            	 Intent back = new Intent();
	                 // Result code 1 carries an empty intent, so a caller has to read the new
	                 // choices from the cache.
	                 setResult(1, back); 
	                 finish();
				} else {
					// Neu khong co ket noi
					HRMCommon.ShowNotifation(v.getContext(), v.getResources()
							.getString(R.string.NotConnection));
				}
			} catch (Exception e) {
				// write log
				MISALogManager.writeLog(this.getClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources()
						.getString(R.string.Error));
			}
		}
	};
	
}
