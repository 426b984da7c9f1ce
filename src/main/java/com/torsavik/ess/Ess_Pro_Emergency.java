/*
 * Shows and edits the signed-in user's emergency contact on a framework detail form. onLoadDetail
 * fetches the record for the USERID held in HRMCache. fillDataToForm copies its properties into
 * the read-only views and also keeps the employee id that onSave later sends back. Tapping the
 * relationship field opens a single-choice list of relationships, and the chosen name is written
 * into that field. onSave joins the edit fields into one Base64-encoded key=value string for the
 * service.
 */
package com.torsavik.ess;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.EmployeeEssemergency;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.Relationship;

import java.util.ArrayList;

public class Ess_Pro_Emergency extends BaseFormDetail {
	/**
	 * strEmpID is set by fillDataToForm and read by onSave; strRelID holds the id of the last
	 * relationship picked in the dialog.
	 */
	String strEmpID, strRelID;
	EditText txtRelationshipName;
	/**
	 * Reloaded each time the picker opens; dialog positions index into this list.
	 */
	ArrayList<Object> rels;
	private View.OnClickListener onSelectRelationShip = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {

				// Builds the list fresh on each tap and hands the field's current text to the
				// adapter as the selected name; the -1 passed below means the dialog itself checks
				// no row.
				HRMDataController data = new HRMDataController();
				rels = data.getAllRelationShip();
				AlertDialog.Builder builder = new AlertDialog.Builder(v
						.getContext());
				View headerView = View.inflate(v.getContext(),
						R.layout.header_dialog, null);
				TextView title = (TextView) headerView
						.findViewById(R.id.txtDialogHeader);
				title.setText("Quan hệ");
				builder.setCustomTitle(headerView);
				final RelationShipAdapter adter = new RelationShipAdapter(
						v.getContext());
				adter.setListItem(rels);
				adter.strSelectedName = txtRelationshipName.getText()
						.toString();
				builder.setSingleChoiceItems(adter, -1, onAlertDialogClick);

				AlertDialog alert = builder.create();
				alert.show();

			} catch (Exception e) {
				// The log tag is the listener's class name plus the enclosing method name read
				// from an anonymous class, so here it ends in "onClick".
				MISALogManager.writeLog(this.getClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources()
						.getString(R.string.Error));
			}

		}
	};

	private DialogInterface.OnClickListener onAlertDialogClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int position) {
			try {
				dialog.cancel();
				// The position comes from the dialog and matches the order of rels as set by the
				// last onSelectRelationShip call; any failure is only logged.
				strRelID = ((Relationship) rels.get(position))
						.getRelationshipID().toString();
				txtRelationshipName.setText(((Relationship) rels.get(position))
						.getRelationshipName());

			} catch (Exception e) {
				MISALogManager.writeLog(this.getClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				Log.w("onAlertDialogClick", e.toString());

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// lstID (display views) and lstIDE (edit views) are matched by index, and onSave relies on
		// that pairing; lstDisplayText follows the same order.
		lstID = new int[] { R.id.EmergencyContactName,
				R.id.EmergencyRelationshipName, R.id.EmergencyContactTel,
				R.id.EmergencyContactMobile, R.id.EmergencyContactAddress };
		lstIDE = new int[] { R.id.EEmergencyContactName,
				R.id.EEmergencyRelationshipName, R.id.EEmergencyContactTel,
				R.id.EEmergencyContactMobile, R.id.EEmergencyContactAddress };

		this.lstDisplayText = new String[] { "ESS_EmergencyContactName",
				"ESS_EmergencyRelationship", "ESS_EmergencyContactTel",
				"ESS_EmergencyContactMobile", "ESS_EmergencyContactAddress" };
		txtRelationshipName = (EditText) this
				.findViewById(R.id.EEmergencyRelationshipName);
		txtRelationshipName.setOnClickListener(onSelectRelationShip);
	}

	@Override
	public Integer getFormDetail() {
		return R.layout.ess_profile_emergency;
	}

	@Override
	public void fillDataToForm(Object obj) {
		if (obj != null) {
			EmployeeEssemergency info = (EmployeeEssemergency) obj;
			strEmpID = info.getEmployeeID().toString();
			// Each view's resource entry name is passed as the property name, e.g. the view
			// EmergencyContactTel is filled from the record's EmergencyContactTel value.
			for (int i = 0; i < this.lstID.length; i++) {
				TextView txtValue = (TextView) this.findViewById(lstID[i]);
				txtValue.setText(HRMCommon.getProperty(info,
						txtValue.getResources().getResourceEntryName(lstID[i]))
						.toString());
			}
		}

	}

	@Override
	public Object onLoadDetail() {
		EmployeeEssemergency employeeESSEmergency = null;
		// This local shadows the field, which is only filled later in fillDataToForm. When no
		// USERID is cached the method returns null.
		String strEmpID = HRMCache.getSingleton().getString("USERID");

		if (strEmpID != null) {
			HRMServiceController sv = new HRMServiceController(
					HRMCache.getSingleton());
			employeeESSEmergency = sv.getEmployeeESSEmergency(strEmpID);

		}
		return employeeESSEmergency;
	}

	@Override
	public Boolean onSave() {

		HRMServiceController sv = new HRMServiceController(
				HRMCache.getSingleton());
		String strInfo = "";
		for (int i = 0; i < this.lstIDE.length; i++) {
			EditText txtValueE = (EditText) this.findViewById(lstIDE[i]);
			// Keys come from the display ids in lstID, not the edit ids, giving e.g.
			// "EmergencyContactName=A|EmergencyRelationshipName=B|..."; the substring then drops
			// the final "|".
			strInfo = strInfo
					.concat(txtValueE.getResources().getResourceEntryName(
							lstID[i])).concat("=")
					.concat(txtValueE.getText().toString()).concat("|");
			
		}
		strInfo = HRMCommon
				.EncodeBase64(strInfo.substring(0, strInfo.length() - 1));
		return sv.UpdateEmployeeInfo(strEmpID, strInfo);
	}

	@Override
	public int checkValidate() {
		EditText txtName = (EditText) this.findViewById(lstIDE[0]);
		// Rejects an empty or all-blank first edit field (the contact name) with -1 and focuses
		// it; if the view is missing, this check is skipped.
		if ((txtName != null && txtName.length() == 0)
				|| (txtName != null && txtName.getText().toString().trim()
						.length() == 0)) {
			txtName.requestFocus();
			return -1;
		}
		return super.checkValidate();
	}
}
