/*
 * Adds a certificate record for the user stored under USERID in HRMCache. The user fills in
 * free-text fields, picks the certificate type and two level values from pick-list dialogs, and
 * picks the start and expiration dates from date pickers. onSave reads every edit field, reverses
 * the displayed day-month-year dates, Base64-encodes the whole string and sends it to
 * InsertEmployeeCertificate. The pick-list dialogs all share the rels list, and the date pickers
 * all share mYear, mMonth and mDay. saveCompleted closes the screen with result code 1 on success.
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
import com.torsavik.model.CertificateType;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.PickListMobile;

import java.util.ArrayList;
import java.util.Calendar;

public class Ess_Pro_CertificationInsert extends BaseFormDetail {

	EditText txtCertificateType;
	EditText txtStartDate;
	EditText txtExpirationDate;
	EditText txtLevel;
	EditText txtClassify;
	
	/**
	 * Working date, shared by onSelectDate, onCreateDialog and both date-set listeners. mMonth is
	 * zero-based, as Calendar and DatePickerDialog use it.
	 */
	private int mDay;
	private int mMonth;
	private int mYear;
	
	/**
	 * Type ID taken from the chosen CertificateType in onSelected_CertificateType and sent as
	 * CertificateTypeID by onSave; it stays null until a type is picked from the dialog.
	 */
	String strCertiID;
	
	/**
	 * Keys for showDialog and removeDialog that onCreateDialog maps to the start or expiration
	 * picker.
	 */
	static final int STARTDATE_DIALOG_ID = 0;
	static final int ENDDATE_DIALOG_ID = 1;

	@Override
	public Integer getFormDetail() {
		return R.layout.ess_profile_certificationinsert;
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

	@Override
	public Boolean onSave() {
		HRMServiceController sv = new HRMServiceController(
				HRMCache.getSingleton());
		String strInfo = "";
		// Each field except the two dates becomes "name=value|". The name is the view's resource
		// entry name without its first character, so ECertificateName is sent as CertificateName.
		for (int i = 0; i < lstIDE.length; i++) {
			if (R.id.EStartDate != lstIDE[i]
					&& R.id.EExpirationDate != lstIDE[i]) {
				final EditText txtValueE = (EditText) findViewById(lstIDE[i]);
				strInfo = strInfo
						.concat(
								txtValueE.getResources().getResourceEntryName(
										lstIDE[i]).substring(1)).concat("=")
						.concat(txtValueE.getText().toString()).concat("|");
			}
		}
		// Appended without a trailing "|", so each date pair below brings its own leading
		// separator.
		strInfo = strInfo.concat("CertificateTypeID=" + strCertiID);
		EditText txtValueE = (EditText) findViewById(R.id.EStartDate);
		if (txtValueE != null && txtValueE.length() > 0){
			// The pickers write "d - m - yyyy", so splitting on "-" and trimming gives day, month
			// and year. Reordering them sends year-month-day; for example "7 - 3 - yyyy" is sent
			// as "yyyy-3-7".
			String[] str = txtValueE.getText().toString().trim().split("-");
			strInfo = strInfo.concat("|StartDate=" + str[2].trim() + "-" + str[1].trim() + "-" + str[0].trim());
		}
		
		txtValueE = (EditText) findViewById(R.id.EExpirationDate);
		if (txtValueE != null && txtValueE.length() > 0){
			String[] str = txtValueE.getText().toString().trim().split("-");
			strInfo = strInfo.concat("|ExpirationDate=" + str[2].trim() + "-" + str[1].trim() + "-" + str[0].trim());
		}
		
		// The whole "key=value|..." string is Base64-encoded before it goes to the service
		// together with the USERID from the cache.
		strInfo = HRMCommon.EncodeBase64(strInfo);
		return sv.InsertEmployeeCertificate(HRMCache.getSingleton()
				.getString("USERID"), strInfo);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the array is already set while the base class's
		// onCreate runs.
		lstIDE = new int[] {
			R.id.ECertificateName,
			R.id.ECertificateType,
			R.id.ECertificateLevel,
			R.id.ELevel,
			R.id.EStartDate,
			R.id.EExpirationDate
		};
		
		super.onCreate(savedInstanceState);
		
		txtCertificateType = (EditText)findViewById(R.id.ECertificateType);
		txtCertificateType.setOnClickListener(onSelectObject);
		
		txtStartDate = (EditText)findViewById(R.id.EStartDate);
		txtStartDate.setOnClickListener(onSelectDate);
		
		txtExpirationDate = (EditText)findViewById(R.id.EExpirationDate);
		txtExpirationDate.setOnClickListener(onSelectDate);
		
		txtLevel = (EditText)findViewById(R.id.ELevel);
		txtLevel.setOnClickListener(onSelectObject);
		
		txtClassify = (EditText)findViewById(R.id.ECertificateLevel);
		txtClassify.setOnClickListener(onSelectObject);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Returns null for any id other than the two date-picker keys.
		Dialog dialog = null;
		switch(id) {
		case STARTDATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, 												
					mStartDateSetListener,
					mYear, mMonth, mDay);
			break;
		case ENDDATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, 												
					mEndDateSetListener,
					mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}

	private View.OnClickListener onSelectDate = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Starts from today's date, so an empty field opens its picker at the current day.
				Calendar c = Calendar.getInstance(); 
				mYear = c.get(Calendar.YEAR); 
				mMonth = c.get(Calendar.MONTH); 
				mDay = c.get(Calendar.DAY_OF_MONTH);
				switch (v.getId()){
				case R.id.EStartDate:
					if (txtStartDate != null && txtStartDate.length() > 0){
						String[] strDate = txtStartDate.getText().toString().trim().split("-");
						// Parses the "d - m - yyyy" text back into year, zero-based month and day.
						// Text with fewer than three parts, or with parts that are not numbers,
						// throws, and the catch below reports an error.
						mYear = Integer.parseInt(strDate[2].trim());
						mMonth = Integer.parseInt(strDate[1].trim()) - 1;
						// A month part of 0 would give -1 after the shift to zero-based, so it is
						// clamped to January.
						if (mMonth == -1) mMonth = 0;
						mDay = Integer.parseInt(strDate[0].trim());
					}
					removeDialog(STARTDATE_DIALOG_ID); // a new picker at this date, not the kept one
					showDialog(STARTDATE_DIALOG_ID);
					break;
				case R.id.EExpirationDate:
					if (txtExpirationDate != null && txtExpirationDate.length() > 0){
						String[] strDate = txtExpirationDate.getText().toString().trim().split("-");
						mYear = Integer.parseInt(strDate[2].trim());
						mMonth = Integer.parseInt(strDate[1].trim()) - 1;
						if (mMonth == -1) mMonth = 0;
						mDay = Integer.parseInt(strDate[0].trim());
					}
					removeDialog(ENDDATE_DIALOG_ID); // a new picker at this date, not the kept one
					showDialog(ENDDATE_DIALOG_ID);
					break;
				}
			} catch (Exception e) {
				// The method name comes from the enclosing method of an anonymous class created
				// here, which is onClick.
				MISALogManager.writeLog(this.getClass().getSimpleName() + "." + new Object() {}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
			}
		}
	};
	
	/**
	 * Stores the chosen date in the shared fields and shows it as day, one-based month and year
	 * with " - " between them, which is the format onSave and onSelectDate parse.
	 */
	private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, 
                int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			txtStartDate.setText(String.valueOf(mDay) + " - " 
						+ String.valueOf(mMonth + 1) + " - " 
						+ String.valueOf(mYear));
			txtStartDate.requestFocus();
		}
	};

	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			txtExpirationDate.setText(String.valueOf(mDay) + " - " 
						+ String.valueOf(mMonth + 1) + " - " 
						+ String.valueOf(mYear));
			txtExpirationDate.requestFocus();
		}
	};
	
	private View.OnClickListener onSelectObject = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				HRMCommon.hideSoftInputFromWindow(v);
				// Each branch loads a fresh list into the shared rels field. The selection
				// listeners read the clicked item by its position in rels, so rels must still hold
				// the list of the dialog that is open.
				HRMDataController data = new HRMDataController();
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				final View headerView;
				switch (v.getId()){
				case R.id.ECertificateType:
					rels = data.getCertificateType();
					headerView = View.inflate(v.getContext(), R.layout.header_dialog, null);
					((TextView)headerView.findViewById(R.id.txtDialogHeader)).setText("Nhóm chứng chỉ");
					builder.setCustomTitle(headerView);
					CertificationTypeAdapter adter = new CertificationTypeAdapter(v.getContext());
					adter.setListItem(rels);
					// The adapter gets the field's current text, which it presumably uses to mark
					// the entry that is already chosen; -1 below makes the dialog open with no
					// item checked.
					adter.strSelectedName = txtCertificateType.getText().toString();
					builder.setSingleChoiceItems(adter , -1, onSelected_CertificateType);
					break;
				case R.id.ELevel:
					// The Level and CertificateLevel pick lists use the same adapter type and
					// header layout. Only the field they fill and their selection listener differ.
					rels = data.getPickList("Level");
					headerView = View.inflate(v.getContext(), R.layout.header_dialog, null);
					((TextView)headerView.findViewById(R.id.txtDialogHeader)).setText("Trình độ");
					builder.setCustomTitle(headerView);
					CertifificationLevelAdapter cadter = new CertifificationLevelAdapter(v.getContext());
					cadter.setListItem(rels);
					cadter.strSelectedName = txtLevel.getText().toString();
					builder.setSingleChoiceItems(cadter, -1, onSelected_Level);
					break;
				case R.id.ECertificateLevel:
					rels = data.getPickList("CertificateLevel");
					headerView = View.inflate(v.getContext(), R.layout.header_dialog, null);
					((TextView)headerView.findViewById(R.id.txtDialogHeader)).setText("Trình độ");
					builder.setCustomTitle(headerView);
					CertifificationLevelAdapter cadter1 = new CertifificationLevelAdapter(v.getContext());
					cadter1.setListItem(rels);
					cadter1.strSelectedName = txtClassify.getText().toString();
					builder.setSingleChoiceItems(cadter1, -1, onSelected_Classify);
					break;
				}
				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception e) {
				MISALogManager.writeLog(this.getClass().getSimpleName() + "." + new Object() {}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
			}
		}
	};
	
	/**
	 * Closes the dialog, then copies the clicked pick-list value into the field. Errors are logged
	 * and no message is shown to the user.
	 */
	private DialogInterface.OnClickListener onSelected_Classify = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int position) {
			try {
				dialog.cancel();
				txtClassify.setText(((PickListMobile)rels.get(position)).getPickListValue().toString());
			} catch (Exception e) {
				MISALogManager.writeLog(this.getClass().getSimpleName() + "." + new Object() {}.getClass().getEnclosingMethod().getName(), e);
				Log.w("onAlertDialogClick", e.toString());
			}
		}
	};
	
	private DialogInterface.OnClickListener onSelected_Level = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int position) {
			try {
				dialog.cancel();
				txtLevel.setText(((PickListMobile)rels.get(position)).getPickListValue().toString());
			} catch (Exception e) {
				Log.w("onAlertDialogClick", e.toString());
			}
		}
	};
	
	private DialogInterface.OnClickListener onSelected_CertificateType = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int position) {
			try {
				dialog.cancel();
				// Both the ID that onSave sends and the name that is shown come from the same rels
				// entry.
				strCertiID = ((CertificateType)rels.get(position)).getCertificateTypeID().toString();
				txtCertificateType.setText(((CertificateType)rels.get(position)).getCertificateTypeName());
			} catch (Exception e) {
				MISALogManager.writeLog(this.getClass().getSimpleName() + "." + new Object() {}.getClass().getEnclosingMethod().getName(), e);
				Log.w("onAlertDialogClick", e.toString());
			}
		}
	};
	
	@Override
	public int checkValidate() {
		EditText txtName = (EditText)findViewById(R.id.ECertificateName);
		// && binds tighter than ||, so each half checks for null first. Either half rejects text
		// that is empty or only whitespace.
		if (txtName != null && txtName.length() == 0 || 
			txtName != null && txtName.getText().toString().trim().length() == 0){
			txtName.requestFocus();
			// Negative codes are returned for each failed field: -3 for the certificate name and
			// -4 for the type. When both pass, the base class's validation decides.
			return -3;
		}
		
		txtName = (EditText)findViewById(R.id.ECertificateType);
		if (txtName != null && txtName.length() == 0 || 
			txtName != null && txtName.getText().toString().trim().length() == 0){
			txtName.requestFocus();
			return -4;
		}
		return super.checkValidate();
	}
	
	@Override
	public void saveCompleted(Boolean result) {
		if (result){
			HRMCommon.ShowNotifation(txtCertificateType.getContext(), "Thêm thành công.");
			// On success, result code 1 with an empty Intent goes back to the caller before the
			// screen closes. On failure the screen stays open so the user can retry.
			blnStartIntent = true;
			Intent back = new Intent();
			this.setResult(1, back);
			finish();
		}
		else
			HRMCommon.ShowNotifation(txtCertificateType.getContext(), "Thêm thất bại, vui lòng thử lại.");
	}		
	
	/**
	 * Items of whichever pick list was opened last; holds CertificateType or PickListMobile
	 * objects depending on the dialog.
	 */
	ArrayList<Object> rels;
	
}
