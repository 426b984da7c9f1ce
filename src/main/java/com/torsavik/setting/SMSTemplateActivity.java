/*
 * List screen for SMS templates built on BaseListNormal: getData reads templates from the local
 * store through HRMDataController, and SMSTemplateAdapter draws each one as a title and content
 * row. Tapping a row opens SMSTemplateDetail and the add action opens SMSTemplateInsert, both with
 * request code 1, so onActivityResult reloads the list whenever either returns, whatever its
 * result code. reloadData replaces the local table with templates fetched from the service on a
 * background thread and then refreshes the list on the UI thread.
 */
package com.torsavik.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.MISALoadDialog;
import com.torsavik.framework.BaseListNormal;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.SMSTemplateMobile;

import java.util.ArrayList;

public class SMSTemplateActivity extends BaseListNormal {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	// Get ID layout adapter.
	@Override
	public Integer getFormList() {
		return R.layout.sms_template;
	}

	@Override
	public MISAAdapter getAdapter() {
		return new SMSTemplateAdapter(this);
	}

	class SMSTemplateAdapter extends MISAAdapter {
		TextView title, content;

		public SMSTemplateAdapter(Context context) {
			super(context);
		}

		@Override
		public View getLayout(Object obj, View v, int position) {
			if (v == null) {
				// Rows are recycled: a view is inflated only when none is passed in, and the text
				// views are looked up again on each call because a reused view may have shown any
				// position.
				v = m_Inflater.inflate(R.layout.sms_template_item, null);
			}
			SMSTemplateMobile tem = (SMSTemplateMobile) obj;
			title = (TextView) v.findViewById(R.id.txtTitle);
			content = (TextView) v.findViewById(R.id.txtContent);

			title.setText(tem.getSMSTemplateName());
			content.setText(tem.getSMSContent());
			return v;
		}

		@Override
		public ArrayList<Object> getData() {
			// The adapter's own getData yields a fresh empty list; the rows come from the
			// activity's getData.
			return new ArrayList<Object>();
		}
	}

	@Override
	public ArrayList<Object> getData() {
		HRMDataController dta = new HRMDataController();
		return dta.getSMSTemplate();
	}

	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {
		// No extras are passed; SMSTemplateDetail reads the item from
		// HRMCommon.getSelectedItemDetail instead of the intent.
		blnStartIntent = true;
		Intent info = new Intent(v.getContext(), SMSTemplateDetail.class);
		startActivityForResult(info, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			loadDataAsyn();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Reload templates from the service into the local store, then refresh the list.
	@SuppressWarnings("unused")
	private void reloadData() {
		final MISALoadDialog dl = new MISALoadDialog(this);
		dl.setMessage("Đang tải dữ liệu...");
		dl.setCancelable(false);
		dl.show();

		Thread t = new Thread(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				try {
					HRMServiceController sv = new HRMServiceController(HRMCache
							.getSingleton());
					String strEmpID = HRMCache.getSingleton()
							.getString("USERID");
					HRMDataController da = new HRMDataController();
					// The table is cleared before the fetch, so if GetSMSTemplate throws, the
					// catch leaves it empty and only logs and closes the dialog without reloading
					// the list.
					da.deleteData_From_Table("SMSTemplate");

					ArrayList<Object> rs = sv.GetSMSTemplate(strEmpID);
					for (Object tem : rs) {
						da.insertSMSTemplate((SMSTemplateMobile) tem);
					}
					// loadDataAsyn and dismiss are posted to the UI thread because this runnable
					// runs on the worker thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							loadDataAsyn();
							dl.dismiss();
						}
					});

				} catch (Exception ex) {
					MISALogManager.writeLog(new Object() {
					}.getClass().getEnclosingClass().getSimpleName() + "."
							+ new Object() {
							}.getClass().getEnclosingMethod().getName(), ex);
					dl.dismiss();
				}
			}
		});
		t.start();
	}

	@Override
	public void onAdd() {
		blnStartIntent = true;
		Intent add = new Intent(this, SMSTemplateInsert.class);
		startActivityForResult(add, 1);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
}
