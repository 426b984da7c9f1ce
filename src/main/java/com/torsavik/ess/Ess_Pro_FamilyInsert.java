/*
 * Add-family-member form built on BaseFormDetail, with lstIDE set before super.onCreate runs. Two
 * tap listeners fill the relationship and birthdate fields through dialogs, and onSave flattens
 * every field into one key=value string for the service. The relationship list dialog and its
 * click handler share rels and strRelID. The date picker shares mYear, mMonth and mDay between
 * onSelectDate, onCreateDialog and mDateSetListener. saveCompleted closes the form with result 1
 * only on success.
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
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.Relationship;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Form for adding one family member. The relationship comes from a pick list and the birthdate
 * from a date picker.
 */
public class Ess_Pro_FamilyInsert extends BaseFormDetail {

	EditText txtBirthDate;
	EditText txtRelationshipName;
	/**
	 * Set only by onAlertDialogClick and appended by onSave as it is, so it stays null until a
	 * relationship is picked.
	 */
	String strRelID;
	/**
	 * The list the dialog shows; a clicked position indexes it, so it must be the same list that
	 * was given to the adapter.
	 */
	ArrayList<Object> rels;
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Month is zero-based, as Calendar and DatePickerDialog use it; the field text shows it plus
	 * one.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fields onSave walks; the key of each is its id without the leading "E".
		lstIDE = new int[] { R.id.EFullName, R.id.ERelationshipName,
				R.id.ECareer, R.id.EBirthdate, R.id.EMobile, R.id.ETel, R.id.EAddress };
		super.onCreate(savedInstanceState);
		txtBirthDate = (EditText) findViewById(R.id.EBirthdate);
		txtBirthDate.setOnClickListener(onSelectDate);
		txtRelationshipName = (EditText) findViewById(R.id.ERelationshipName);
		txtRelationshipName.setOnClickListener(onSelectRelationShip);
	}

	@Override
	public Integer getFormDetail() {
		return R.layout.ess_profile_familyinsert;
	}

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

	private View.OnClickListener onSelectRelationShip = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				HRMDataController data = new HRMDataController();
				// Reloaded on each tap, so the positions in onAlertDialogClick refer to the list
				// just shown.
				rels = data.getAllRelationShip();
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				View headerView = View.inflate(v.getContext(), R.layout.header_dialog, null);
				((TextView) headerView.findViewById(R.id.txtDialogHeader)).setText("Quan hệ");
				builder.setCustomTitle(headerView);
				RelationShipAdapter adter = new RelationShipAdapter(v.getContext());
				adter.setListItem(rels);
				adter.strSelectedName = txtRelationshipName.getText().toString();
				// -1 checks no row at the start; the listener fires on the first tap, so a single
				// tap both picks and closes.
				builder.setSingleChoiceItems(adter, -1, onAlertDialogClick);
				builder.create().show();
			} catch (Exception e) {
				MISALogManager.writeLog(this.getClass().getSimpleName() + "." + new Object() {}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
			}
		}
	};

	/**
	 * Keeps the ID for onSave and shows the name. checkValidate only looks at the shown name.
	 */
	private DialogInterface.OnClickListener onAlertDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int position) {
			try {
				dialog.cancel();
				// Any failure here, such as an entry that is not a Relationship, is only logged,
				// and the field keeps its previous value.
				strRelID = ((Relationship) rels.get(position)).getRelationshipID().toString();
				txtRelationshipName.setText(((Relationship) rels.get(position)).getRelationshipName());
			} catch (Exception e) {
				MISALogManager.writeLog(this.getClass().getSimpleName() + "." + new Object() {}.getClass().getEnclosingMethod().getName(), e);
				Log.w("onAlertDialogClick", e.toString());
			}
		}
	};

	/**
	 * Seeds the picker with today's date, or with the "d - m - yyyy" date already in the field.
	 */
	private View.OnClickListener onSelectDate = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				Calendar c = Calendar.getInstance();
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				// Parses the field's own format back: "12 - 3 - 1990" splits into day 12, month 3
				// (stored as 2) and year 1990. Text that does not split into three numbers throws
				// into the catch, so the picker is not shown.
				if (txtBirthDate.length() > 0) {
					String[] date = txtBirthDate.getText().toString().trim().split("-");
					mYear = Integer.parseInt(date[2].trim());
					mMonth = Integer.parseInt(date[1].trim()) - 1;
					mDay = Integer.parseInt(date[0].trim());
				}
				removeDialog(DATE_DIALOG_ID); // a new picker at this date, not the kept one
				showDialog(DATE_DIALOG_ID);
			} catch (Exception e) {
				MISALogManager.writeLog(this.getClass().getSimpleName() + "." + new Object() {}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
			}
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// Writes day - month - year with spaces, the format that onSelectDate and onSave split
			// on "-".
			txtBirthDate.setText(String.valueOf(mDay) + " - "
					+ String.valueOf(mMonth + 1) + " - " + String.valueOf(mYear));
			txtBirthDate.requestFocus();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Takes the date fields at creation time, which is why onSelectDate removes the dialog
		// before each show.
		return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	}

	/**
	 * Sends "FullName=..|RelationshipName=..|Career=..|Mobile=..|Tel=..|Address=..|RelationshipID=<id>"
	 * plus "|Birthdate=yyyy-m-d" when picked, Base64-encoded, for the cached USERID.
	 */
	@Override
	public Boolean onSave() {
		HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
		String strInfo = "";
		for (int i = 0; i < lstIDE.length; i++) {
			// The birthdate is left out here because it is added after the loop, reordered.
			if (R.id.EBirthdate != lstIDE[i]) {
				EditText txtValueE = (EditText) findViewById(lstIDE[i]);
				// The key is the resource entry name minus its first letter: R.id.EMobile gives
				// "Mobile=" followed by the field text and "|". The text goes in as typed.
				strInfo = strInfo
						.concat(txtValueE.getResources().getResourceEntryName(lstIDE[i]).substring(1))
						.concat("=").concat(txtValueE.getText().toString()).concat("|");
			}
		}
		// Comes last, so it carries no trailing "|" unless the birthdate follows.
		strInfo = strInfo.concat("RelationshipID=" + strRelID);
		if (txtBirthDate.length() > 0) {
			String[] str = txtBirthDate.getText().toString().trim().split("-");
			// Reverses the shown order: "12 - 3 - 1990" becomes "1990-3-12", with no zero padding.
			strInfo = strInfo.concat("|Birthdate=" + str[2].trim() + "-" + str[1].trim() + "-" + str[0].trim());
		}
		strInfo = HRMCommon.EncodeBase64(strInfo);
		// The employee id is read from the cache at save time, not when the form opened.
		return sv.insertEmployeeRelationship(HRMCache.getSingleton().getString("USERID"), strInfo);
	}

	@Override
	public int checkValidate() {
		EditText txtName = (EditText) findViewById(R.id.EFullName);
		// The negative codes tell which check failed: -1 for the name and -2 for the relationship.
		// The base checks run only when both pass.
		if (txtName.getText().toString().trim().length() == 0) {
			txtName.requestFocus();
			return -1;
		}
		if (txtRelationshipName.getText().toString().trim().length() == 0) {
			txtRelationshipName.requestFocus();
			return -2;
		}
		return super.checkValidate();
	}

	@Override
	public void saveCompleted(Boolean result) {
		if (result) {
			HRMCommon.ShowNotifation(txtBirthDate.getContext(), "Thêm thành công.");
			blnStartIntent = true;
			// Result code 1 makes Ess_Pro_Family reload its list.
			setResult(1, new Intent());
			finish();
		} else
			HRMCommon.ShowNotifation(txtBirthDate.getContext(), "Thêm thất bại, vui lòng thử lại.");
	}
}
