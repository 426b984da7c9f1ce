/*
 * Shows the stored SMS templates as a list and hands the one the user picks back to the calling
 * activity. The base list class gets the screen layout, the adapter and the data from
 * HRMDataController through the overridden hooks. Tapping a row finishes with result code 1 and
 * the template's content in the "msg" extra. The skip button finishes with result code 0 and an
 * empty "msg". The add button opens SMSTemplateInsert under request code 1, and the list is
 * reloaded when that screen returns.
 */
package com.torsavik.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseListNormal;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.framework.MISALogManager;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.SMSTemplateMobile;

import java.util.ArrayList;

public class SelelectSMSTemplate extends BaseListNormal {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnAddTemplate = (ImageButton) findViewById(R.id.btnAddTemplate);
		btnNoSelectTemplate = (Button) findViewById(R.id.btnNoSelectTemplate);
		// The argument is the onAdd listener field, which is a separate member from the onAdd()
		// method of the same name.
		btnAddTemplate.setOnClickListener(onAdd);
		btnNoSelectTemplate.setOnClickListener(onSkip_Click);
	}
	
	@Override
	public void onAdd() {

	}

	@Override
	public MISAAdapter getAdapter() {
		return new SMSTemplateAdapter(this);
	}

	@Override
	public Integer getFormList() {
		return R.layout.sms_template_selection;
	}

	@Override
	public ArrayList<Object> getData() {
		HRMDataController dta = new HRMDataController();
		// Each call builds a new controller and returns its template list; rows are later cast to
		// SMSTemplateMobile, so the list must hold only that type.
		return dta.getSMSTemplate();
	}
	// defined in xml.
	ImageButton btnAddTemplate;
	Button btnNoSelectTemplate;
	
	private View.OnClickListener onSkip_Click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {			
			try {
				blnStartIntent = true; 
				Intent itBack = new Intent();
				itBack.putExtra("msg", "");
				// Result code 0 with an empty message lets the caller tell "no template chosen"
				// apart from a selection, which returns code 1.
				setResult(0, itBack);
				finish();
			} catch (Exception ex) {
				// The log tag is built by reflection from throwaway anonymous classes, giving the
				// enclosing class name and the enclosing method name, here onClick.
				MISALogManager
						.writeLog(
								new Object() {}.getClass().getEnclosingClass()
										.getSimpleName()
										+ "."
										+ new Object() {}.getClass()
												.getEnclosingMethod()
												.getName(), ex);
				HRMCommon.ShowNotifation(view.getContext(),
						view.getResources().getString(R.string.Error));
			}
		}
	};
	
	private View.OnClickListener onAdd = new View.OnClickListener() {
		@Override
		public void onClick(View view) {			
			try {
				blnStartIntent = true; 
				Intent intent = new Intent(view.getContext(),
						SMSTemplateInsert.class);
				// Request code 1 is the value checked in onActivityResult to reload the list after
				// the insert screen closes.
				startActivityForResult(intent, 1);
			} catch (Exception ex) {
				MISALogManager
						.writeLog(
								new Object() {}.getClass().getEnclosingClass()
										.getSimpleName()
										+ "."
										+ new Object() {}.getClass()
												.getEnclosingMethod()
												.getName(), ex);
				HRMCommon.ShowNotifation(view.getContext(),
						view.getResources().getString(R.string.Error));
			}
		}
	};

	@Override
	public void showFormDetail(final AdapterView<?> parent, View v, int position) {
		Intent itBack = new Intent();
		// The item at the tapped position is cast to SMSTemplateMobile, and only its content, not
		// its name, goes back to the caller.
		String strText = ((SMSTemplateMobile) adapter.getItem(position))
				.getSMSContent();
		itBack.putExtra("msg", strText);
		setResult(1, itBack);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reload runs for any result code, so a cancelled insert also refreshes the list.
		if (1 == requestCode) {
			loadDataAsyn();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class SMSTemplateAdapter extends MISAAdapter {
		TextView title; // defined in xml.
		TextView content; // defined in xml.

		public SMSTemplateAdapter(Context c) {
			super(c);
		}

		@Override
		public View getLayout(Object obj, View v, int position) {

			// A recycled row view is reused as is; a new row is inflated only when none is passed
			// in.
			if (v == null)
				v = m_Inflater.inflate(R.layout.sms_template_selection_item,
						null);

			SMSTemplateMobile tem = (SMSTemplateMobile) obj;
			// These fields are overwritten on every call, so they only refer to the views of the
			// most recently bound row.
			title = (TextView) v.findViewById(R.id.txtTitle);
			content = (TextView) v.findViewById(R.id.txtContent);
			title.setText(tem.getSMSTemplateName());
			content.setText(tem.getSMSContent());
			return v;
		}

		@Override
		public ArrayList<Object> getData() {
			return new ArrayList<Object>();
		}
	}
}
