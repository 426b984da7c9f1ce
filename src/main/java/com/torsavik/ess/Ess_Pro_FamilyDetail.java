/*
 * Shows one family member's details and lets the user edit and save them. loadData fills the
 * read-only views from HRMCommon.getSelectedItemDetail and keeps the record and relationship ids.
 * Tapping the birth date opens a date picker, and tapping the relationship opens a single-choice
 * list; both write into their edit fields. onSave turns the edit fields, the relationship id and
 * the reordered birth date into one Base64 key=value string for UpdateEmployeeRelationship. After
 * a successful save, pressing back returns result code 1 so the calling list reloads.
 */
package com.torsavik.ess;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.EmployeeRelationship;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.Relationship;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Ess_Pro_FamilyDetail extends BaseFormDetail {

	EditText txtBirthDate;
	EditText txtRelationshipName;
	/**
	 * strEmRelID and strRelID come from loadData; strRelID is replaced when a relationship is
	 * picked and is sent as RelationshipID on save.
	 */
	String strEmRelID;
	String strRelID;
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Picker state that onCreateDialog reads when it builds the dialog and that onDateSet updates.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private View.OnClickListener onSelectRelationShip = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {

				HRMDataController data = new HRMDataController();
				// Fetches the relationship list on each tap; the adapter receives the field's
				// current text as the selected name, and -1 leaves no row checked by the dialog.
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
				MISALogManager.writeLog(this.getClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources()
						.getString(R.string.Error));
			}

		}
	};
	/**
	 * Holds the list from the last picker open; dialog positions index into it.
	 */
	ArrayList<Object> rels;
	private android.content.DialogInterface.OnClickListener onAlertDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int position) {
			try {
				dialog.cancel();
				// Any failure here is only logged.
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

	private View.OnClickListener onSelectDate = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				final Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH); // zero-based month index
				mDay = c.get(Calendar.DAY_OF_MONTH);
				// Starts from today, and text in the field overrides it: "5 - 3 - 1990" trims to
				// day 5, month index 2, year 1990. A month of 0 is clamped to January. Non-numeric
				// text or fewer than three parts throws and shows the error notice.
				if (txtBirthDate != null && txtBirthDate.length() > 0) {
					String strDate = txtBirthDate.getText().toString().trim();
					String[] date = strDate.split("-");
					mYear = Integer.parseInt(date[2].trim());
					mMonth = Integer.parseInt(date[1].trim()) - 1;
					if (mMonth == -1) {
						mMonth = 0;
					}

					mDay = Integer.parseInt(date[0].trim());
				}
				// For a managed dialog, onCreateDialog runs only on the first showDialog with this
				// id, so the kept picker is removed and a new one opens at this date.
				removeDialog(DATE_DIALOG_ID);
				showDialog(DATE_DIALOG_ID);
			} catch (Exception e) {
				MISALogManager.writeLog(this.getClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources()
						.getString(R.string.Error));
			}

		}
	};
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Keeps the picked date for the next open and writes it day first with spaced dashes
			// and a one-based month, e.g. year 1990, monthOfYear 2, day 5 becomes "5 - 3 - 1990".
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			txtBirthDate.setText(String.valueOf(mDay) + " - "
					+ String.valueOf(mMonth + 1) + " - " + String.valueOf(mYear));
			txtBirthDate.requestFocus();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Display and edit ids are paired by index; onSave takes each edit field's key from the
		// display id at the same index.
		lstID = new int[] { R.id.FullName, R.id.RelationshipName,
				R.id.Career, R.id.Birthdate, R.id.Mobile, R.id.Tel,
				R.id.Address };
		lstIDE = new int[] { R.id.EFullName, R.id.ERelationshipName,
				R.id.ECareer, R.id.EBirthdate, R.id.EMobile, R.id.ETel, R.id.EAddress };

		super.onCreate(savedInstanceState);
		txtBirthDate = (EditText) this.findViewById(R.id.EBirthdate);
		txtBirthDate.setOnClickListener(onSelectDate);
		txtRelationshipName = (EditText) this.findViewById(R.id.ERelationshipName);
		txtRelationshipName.setOnClickListener(onSelectRelationShip);
	}

	@Override
	public Integer getFormDetail() {
		return R.layout.ess_profile_familydetail;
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
		// Fills display views only. A null selection leaves the form blank, and a null birth date
		// leaves that view untouched. Other fields use the view's entry name as the property name.
		if (HRMCommon.getSelectedItemDetail() != null) {
			EmployeeRelationship info = (EmployeeRelationship) HRMCommon
					.getSelectedItemDetail();
			strEmRelID = info.getEmployeeRelationshipID().toString();
			strRelID = info.getRelationshipID().toString();
			SimpleDateFormat fm = new SimpleDateFormat("dd-MM-yyyy");
			for (int i = 0; i < this.lstID.length; i++) {
				TextView txtValue = (TextView) this.findViewById(lstID[i]);
				switch (lstID[i]) {
				case R.id.Birthdate:
					if (info.getBirthdate() != null) {
						// Shown as dd-MM-yyyy, e.g. "05-03-1990".
						String strDate = fm.format(info.getBirthdate().toDateTime().toDate());
						txtValue.setText(strDate);
					}
					break;
				default:
					txtValue.setText(HRMCommon.getProperty(info,
							txtValue.getResources().getResourceEntryName(
									lstID[i])).toString());
					break;
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// Any other id returns null.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	@Override
	public Boolean onSave() {

		HRMServiceController sv = new HRMServiceController(
				HRMCache.getSingleton());
		String strInfo = "";
		for (int i = 0; i < this.lstIDE.length; i++) {

			// The birth date is left out here and appended last in year-month-day order.
			if (R.id.EBirthdate != lstIDE[i]) {
				EditText txtValueE = (EditText) this.findViewById(lstIDE[i]);
				strInfo = strInfo
						.concat(txtValueE.getResources().getResourceEntryName(
								lstID[i])).concat("=")
						.concat(txtValueE.getText().toString()).concat("|");
			}
		}
		// The loop's trailing "|" already separates this pair, e.g.
		// "...|Address=X|RelationshipID=7".
		strInfo = strInfo.concat("RelationshipID=" + strRelID);
		EditText txtValueE = (EditText) this.findViewById(R.id.EBirthdate);
		// An empty birth date field adds no Birthdate pair at all. Picker text "5 - 3 - 1990"
		// splits into parts with spaces that the trims remove, giving "Birthdate=1990-3-5".
		if (txtValueE != null && txtValueE.length() > 0) {
			// Reorders to year-month-day, e.g. "05-03-1990" becomes "1990-03-05".
			String[] str = txtValueE.getText().toString().trim().split("-");
			strInfo = strInfo.concat("|Birthdate=" + str[2].trim() + "-" + str[1].trim()
					+ "-" + str[0].trim());
		}
		strInfo = HRMCommon.EncodeBase64(strInfo);
		return sv.UpdateEmployeeRelationship(strEmRelID, strInfo);
	}

	@Override
	public int checkValidate() {
		EditText txtName = (EditText) this.findViewById(R.id.EFullName);
		// Returns -1 for a blank name and -2 for a blank relationship, focusing that field;
		// super's result is used only if both pass.
		if ((txtName != null && txtName.length() == 0)
				|| (txtName != null && txtName.getText().toString().trim()
						.length() == 0)) {
			txtName.requestFocus();
			return -1;
		}
		EditText txtRelationship = (EditText) this.findViewById(R.id.ERelationshipName);
		if ((txtRelationship != null && txtRelationship.length() == 0)
				|| (txtRelationship != null && txtRelationship.getText().toString().trim()
						.length() == 0)) {
			txtRelationship.requestFocus();
			return -2;
		}
		return super.checkValidate();
	}
	/**
	 * Set by onSaveCompleted so that the next back press reports the save to the caller.
	 */
	Boolean isReload = false;
	@Override
	public void onBackPressed() {
		// Result code 1 is what Ess_Pro_Family.onActivityResult checks before reloading its list;
		// without a save, back falls through to the default behaviour.
		if (isReload) {
			blnStartIntent = true;
			Intent back = new Intent();
			setResult(1, back);
			finish();
			isReload = false;
		} else {
			super.onBackPressed();			
		}
	}
	@Override
	public void onSaveCompleted(){
		isReload = true;
		super.onSaveCompleted();
	}
}
