/*
 * View-and-edit screen for one SMS template, taken from HRMCommon.getSelectedItemDetail rather
 * than from the launching intent. loadData fills the read-only Title and Content views; in edit
 * mode onSave sends the ETitle and EContent text to the service, and saveCompleted copies the same
 * values into the local table only when the service reports success. Deletion likewise calls the
 * service in onDelete, while onDelete_Completed removes the local row and closes. A second delete
 * button, btnDeleteSMS, is set GONE on every shown path, so the base form's btnDelete is the
 * visible one.
 */
package com.torsavik.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.MISADialog;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.SMSTemplateMobile;

public class SMSTemplateDetail extends BaseFormDetail {
	EditText title, content;
	Button btnDeleteSMS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both id arrays are set before super.onCreate; lstID lists the read-only views used by
		// loadData, lstIDE the edit fields that title and content refer to.
		lstID = new int[] { R.id.Title, R.id.Content };
		lstIDE = new int[] { R.id.ETitle, R.id.EContent };
		super.onCreate(savedInstanceState);
		title = (EditText) findViewById(R.id.ETitle);
		content = (EditText) findViewById(R.id.EContent);

		btnDeleteSMS = (Button) this.findViewById(R.id.btnDeleteSMS);

		// isEdited comes from the base form; the base delete button is shown only in that state.
		if (isEdited) {
			btnDeleteSMS.setVisibility(View.GONE);
			btnDelete.setVisibility(View.VISIBLE);
		} else {
			btnDeleteSMS.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
		}

		btnDeleteSMS.setOnClickListener(onDelete);
	}

	@Override
	public Integer getFormDetail() {
		return R.layout.sms_template_detail;
	}

	@Override
	public Object onLoadDetail() {
		return null;
	}

	@Override
	public void loadData() {
		// Nothing is filled when no item is selected; otherwise the name goes into lstID[0] and
		// the content into lstID[1].
		if (HRMCommon.getSelectedItemDetail() != null) {
			SMSTemplateMobile tem = (SMSTemplateMobile) HRMCommon
					.getSelectedItemDetail();
			TextView item = (TextView) findViewById(lstID[0]);
			item.setText(tem.getSMSTemplateName());
			item = (TextView) findViewById(lstID[1]);
			item.setText(tem.getSMSContent());

		}
	}

	@Override
	public void onEdit() {
		btnDeleteSMS.setVisibility(View.GONE);
		btnDelete.setVisibility(View.VISIBLE);

		super.onEdit();
	}

	@Override
	public void onCancel() {
		btnDeleteSMS.setVisibility(View.GONE);
		btnDelete.setVisibility(View.GONE);

		super.onCancel();
	}

	@Override
	public void fillDataToForm(Object dataItem) {

	}

	@Override
	public Boolean onSave() {
		SMSTemplateMobile tem = (SMSTemplateMobile) HRMCommon
				.getSelectedItemDetail();
		// The selected object is changed in place with trimmed text before the service call, so
		// the object shared through HRMCommon carries the edit whatever the service returns.
		tem.setSMSTemplateName(title.getText().toString().trim());
		tem.setSMSContent(content.getText().toString().trim());

		HRMServiceController sv = new HRMServiceController(HRMCache
				.getSingleton());
		return sv.UpdateSMSTemplate(tem);
	}

	@Override
	public int checkValidate() {
		// Title is checked before content, and the empty field gets focus. Length counts trimmed
		// text, as the value is saved, so a value of only spaces is refused.
		if (title.getText().toString().trim().length() == 0) {
			title.requestFocus();
			return -5;
		} else if (content.getText().toString().trim().length() == 0) {
			content.requestFocus();
			return -5;
		} else
			return super.checkValidate();
	}

	@Override
	public void saveCompleted(Boolean result) {
		// Copies the edit into the local table only after the server save succeeded, and hides
		// both delete buttons as the form leaves edit mode.
		HRMDataController dta = new HRMDataController();
		SMSTemplateMobile tem = (SMSTemplateMobile) HRMCommon
				.getSelectedItemDetail();
		tem.setSMSTemplateName(title.getText().toString().trim());
		tem.setSMSContent(content.getText().toString().trim());
		// A false result leaves the local table untouched, though the selected object already
		// holds the new text.
		if (result)
			dta.updateSMSTemplate(tem);

		btnDeleteSMS.setVisibility(View.GONE);
		btnDelete.setVisibility(View.GONE);

		super.saveCompleted(result);
	}

	private View.OnClickListener onDelete = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			try {
				final SMSTemplateMobile tem = (SMSTemplateMobile) HRMCommon
						.getSelectedItemDetail();
				final HRMDataController data = new HRMDataController();
				final MISADialog dg = new MISADialog(v.getContext(),
						"Bạn có thực sự muốn xoá mẫu tin nhắn này không?");
				dg.btnNo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dg.Cancel();
					}
				});
				dg.btnYes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dg.Cancel();
						// This path, behind btnDeleteSMS, asks for confirmation and then removes
						// only the local row before closing, with no service call.
						data.deleteSMSTemplate(tem.getSMSTemplateID()
								.toString());
						finish();
					}
				});
				dg.ShowDialog();
			} catch (Exception ex) {
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources()
						.getString(R.string.Error));

			}
		}
	};

	@Override
	public Boolean onDelete() {
		SMSTemplateMobile tem = (SMSTemplateMobile) HRMCommon
				.getSelectedItemDetail();
		HRMServiceController sv = new HRMServiceController(HRMCache
				.getSingleton());
		// The template id is sent in its string form.
		return sv.DeleteSMSTemplate(tem.getSMSTemplateID().toString());
	}

	@Override
	public void onDelete_Completed() {
		SMSTemplateMobile tem = (SMSTemplateMobile) HRMCommon
				.getSelectedItemDetail();
		HRMDataController data = new HRMDataController();
		data.deleteSMSTemplate(tem.getSMSTemplateID().toString());
		finish();
	}
}
