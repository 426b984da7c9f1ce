/*
 * Lets the user pick the report's organisation and criterion. initData fills the fields from
 * HRMCache. The criterion is chosen in a single-choice dialog, and the organisation in the
 * SelectOrg screen, whose result arrives in onActivityResult. Choices stay in fields and views
 * until Accept; if the network check passes, it writes them back under the same cache keys and
 * finishes with result code 1.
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

public class OptionBarActivity extends BaseFormDetail {

	// Khai báo biến
	HRMCache cache;
	/**
	 * Organisation code from the cache or from SelectOrg; it is never shown, only passed on and
	 * saved.
	 */
	String orgMisaCode = "";
	/**
	 * Index into lstCriteria; a negative value leaves the criterion text empty.
	 */
	Integer criteriaIndex = -1;
	// Table row
	TableRow tbRCriteria, tbORG;
	/**
	 * txtORG shows the organisation name and carries the organisation id as its tag.
	 */
	TextView txtORG, txtCriteria;

	/**
	 * Criterion names from arrayCriteria in resource order, so a dialog position is also the index
	 * stored in the cache.
	 */
	ArrayList<Object> lstCriteria;

	LinearLayout lnAccept;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views looked up below come from the report_option_bar layout named by getFormDetail.
		super.onCreate(savedInstanceState);

		// Table row
		tbRCriteria = (TableRow) findViewById(R.id.tbRCriteria);
		tbORG = (TableRow) findViewById(R.id.tbORG);
		tbRCriteria.setOnClickListener(onOption_Click);
		tbORG.setOnClickListener(onOption_Click);

		txtORG = (TextView) findViewById(R.id.txtORG);
		txtCriteria = (TextView) findViewById(R.id.txtCriteria);

		// Linear
		lnAccept = (LinearLayout) findViewById(R.id.lnAccept);

		lnAccept.setOnClickListener(onAccept_Click);
		

		cache = HRMCache.getSingleton();
		// initData reads from cache, so it must follow the assignment above.
		initData();

	}

	private void initData() {
		txtORG.setText(cache.getString("Report_orgname"));
		txtORG.setTag(cache.getString("Report_orgid"));
		orgMisaCode = cache.getString("Report_orgmisacode");

		Object[] criteriaNames = getResources().getStringArray(
				R.array.arrayCriteria);

		lstCriteria = new ArrayList<Object>();
		for (Object object : criteriaNames) {
			lstCriteria.add(object);
		}

		criteriaIndex = cache.getInt("Report_Criteria");
		// A negative stored index leaves the text empty; a non-negative one must be smaller than
		// the arrayCriteria size.
		if (criteriaIndex >= 0) {
			txtCriteria.setText(lstCriteria.get(criteriaIndex).toString());
		}
	}

	/**
	 * Cac option chon
	 */
	private android.view.View.OnClickListener onOption_Click = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.tbRCriteria:
					AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
					View top1 = View.inflate(v.getContext(),
							R.layout.header_dialog, null);
					TextView header1 = (TextView) top1
							.findViewById(R.id.txtDialogHeader);
					header1.setText("Tiêu chí");
					builder.setCustomTitle(top1);

					SingleItemAdapter adter = new SingleItemAdapter(
							v.getContext());
					adter.setListItem(lstCriteria);
					// Passes the current text so the adapter can mark it, since the dialog itself
					// is given no checked item (-1).
					adter.strSelectedName = txtCriteria.getText().toString();
					builder.setSingleChoiceItems(adter, -1,
							onAlertDialogClick);

					AlertDialog alert = builder.create();
					alert.show();
					break;
				case R.id.tbORG:
					blnStartIntent = true;
					Intent selectORG = new Intent(v.getContext(), SelectOrg.class);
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
	 * Alend dialog tieu chi bao cao
	 */
	private android.content.DialogInterface.OnClickListener onAlertDialogClick = new android.content.DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int position) {
			try {
				dialog.cancel();
				// The position indexes lstCriteria because the adapter was filled from it; the
				// choice is held in memory only until Accept.
				txtCriteria.setText(lstCriteria.get(position).toString());
				criteriaIndex = position;
			} catch (Exception ex) {
				MISALogManager.writeLog(new Object() {
		        }.getClass().getEnclosingClass().getSimpleName()+"."+new Object() {
		        }.getClass().getEnclosingMethod().getName(), ex);
				Log.w("onAlertDialogClick", ex.toString());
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
					// Stores the index, not the name; initData maps it back through arrayCriteria.
					cache.putInt("Report_Criteria", criteriaIndex);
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
		return R.layout.report_option_bar;
	}

	/**
	 * These form hooks do nothing here; loading is done by initData and saving by onAccept_Click.
	 */
	@Override
	public void loadData() {
		
	}

	@Override
	public Object onLoadDetail() {
		return null;
	}

	@Override
	public void fillDataToForm(Object obj) {
		
	}

	@Override
	public Boolean onSave() {
		return null;
	}
	
	
	
}
