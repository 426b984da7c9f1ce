/*
 * Form for a new SMS template. onSave builds it from the trimmed fields with a random GUID and the
 * cached USERID, keeps it in tem and sends it to the service; saveCompleted then inserts that same
 * object locally and closes, or shows a failure notice and stays open. checkValidate refuses a
 * title or content that is empty after trimming.
 */
package com.torsavik.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.SMSTemplateMobile;

import org.odata4j.core.Guid;

public class SMSTemplateInsert extends BaseFormDetail {
	EditText title, content;
	/**
	 * Set only in onSave, so saveCompleted relies on onSave having run first.
	 */
	private SMSTemplateMobile tem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = (EditText) findViewById(R.id.ETitle);
		content = (EditText) findViewById(R.id.EContent);

	}

	@Override
	public Integer getFormDetail() {
		return R.layout.sms_template_insert;
	}

	@Override
	public Object onLoadDetail() {
		return null;
	}

	@Override
	public void loadData() {
	}

	@Override
	public void fillDataToForm(Object dataItem) {
	}

	@Override
	public void saveCompleted(Boolean result) {
		if (result) {
			HRMDataController dta = new HRMDataController();
			dta.insertSMSTemplate(tem);
			HRMCommon.ShowNotifation(content.getContext(), "Thêm thành công.");
			blnStartIntent = true;
			Intent back = new Intent();
			back.putExtra("InsertSMS", true);
			// Result code 1 with InsertSMS true; the list screen reloads on request code 1 without
			// checking either.
			setResult(1, back);
			finish();
		} else {
			HRMCommon.ShowNotifation(content.getContext(),
					"Thêm thất bại, vui lòng thử lại.");
		}
	}

	@Override
	public Boolean onSave() {
		tem = new SMSTemplateMobile();
		tem.setSMSContent(content.getText().toString().trim());
		tem.setSMSTemplateName(title.getText().toString().trim());
		tem.setSMSTemplateID(Guid.randomGuid());
		tem.setUserID(Guid.fromString(HRMCache.getSingleton().getString(
				"USERID")));

		HRMServiceController sv = new HRMServiceController(HRMCache
				.getSingleton());
		return sv.InsertSMSTemplate(tem);
	}

	@Override
	public int checkValidate() {
		if (title.getText().toString().trim().length() == 0) {
			title.requestFocus();
			return -5;
		} else if (content.getText().toString().trim().length() == 0) {
			content.requestFocus();
			return -5;
		} else
			return super.checkValidate();
	}
}
