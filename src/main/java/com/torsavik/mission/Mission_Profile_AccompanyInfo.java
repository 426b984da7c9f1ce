/*
 * Shows one mission-accompanying employee record, taken from HRMCommon's selected item, and lets
 * the user contact, edit, save or delete it. loadData fills the display views, and the contact
 * rows start a call, email or SMS; when the mobile field splits into several numbers, a list
 * dialog asks which one to use. onEdit swaps the display views for edit fields and date buttons,
 * and onCancel and onSaveCompleted swap them back. onSave copies the edits into the record and
 * sends them to the service as a Base64 string of name=value pairs; onDelete removes the record.
 * The date buttons share mYear, mMonth, mDay and SelectedDate with the picker listener, and
 * strMobile carries the chosen number from an SMS click to onActivityResult.
 */
package com.torsavik.mission;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.MissionEmployeeAllowance;
import com.torsavik.setting.SelelectSMSTemplate;

import java.text.SimpleDateFormat;

import org.joda.time.LocalDateTime;

public class Mission_Profile_AccompanyInfo extends BaseFormDetail {
	/**
	 * Record on screen, assigned in loadData from the shared selected item; the contact handlers,
	 * onCancel, onSave and onDelete all read it.
	 */
	MissionEmployeeAllowance info;
	ImageView imgEmSMS;
	Button startDate;
	Button endDate;
	TableRow tbMobile;
	TableRow tbOfficeTel;
	TableRow tbEmail;
	/**
	 * Number an SMS is meant for, kept while the template screen is open; onActivityResult reads
	 * it and then resets it to empty.
	 */
	String strMobile = "";
	/**
	 * Split form of the mobile field, filled by onSMS and onCallMobile; the dialog listeners index
	 * it by the clicked position, so it must still hold the list that built the dialog.
	 */
	CharSequence[] lstMobileSMS;
	/**
	 * With one number, sends at once if no SMS templates exist; otherwise opens
	 * SelelectSMSTemplate with request code 1 and finishes in onActivityResult. With several
	 * numbers, the user picks one first.
	 */
	private OnClickListener onSMS = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// SEND SMS
				if (info.getMobile() != null && info.getMobile().length() > 0) {
					lstMobileSMS = HRMCommon.getListMobileNumber_ToSend(info.getMobile());
					if (lstMobileSMS.length == 1) {
						HRMDataController data = new HRMDataController();
						if (data.countSMSTemplate() == 0) {
							// The whole mobile field is passed here, not lstMobileSMS[0].
							HRMCommon.SendSMS(v.getContext(), info.getMobile());
						} else {
							blnStartIntent = true;
							Intent selectTemplate = new Intent(v.getContext(), SelelectSMSTemplate.class);
							startActivityForResult(selectTemplate, 1);
						}
						// Setting this after the launch is still in time, because the result only
						// arrives in a later onActivityResult callback.
						strMobile = info.getMobile();
					} else {
						sendMultiSMS(v, lstMobileSMS);
					}
				}
			} catch (Exception e) {
				// The log tag is the enclosing class's simple name plus the enclosing method name,
				// both read by reflection from throwaway anonymous objects.
				MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), "Có lỗi xảy ra, vui lòng liên hệ với Acme.");
			}
		}
	};

	/**
	 * Item handler for the sendMultiSMS dialog. It repeats onSMS's template check for the picked
	 * number and borrows imgEmSMS's context, because no view is passed in.
	 */
	private DialogInterface.OnClickListener onSMS_Click = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int position) {
			dialog.cancel();
			strMobile = lstMobileSMS[position].toString();
			HRMDataController data = new HRMDataController();
			if (data.countSMSTemplate() == 0) {
				HRMCommon.SendSMS(imgEmSMS.getContext(), strMobile);
			} else {
				blnStartIntent = true;
				Intent selectTemplate = new Intent(imgEmSMS.getContext(), SelelectSMSTemplate.class);
				startActivityForResult(selectTemplate, 1);
			}
		}
	};

	private OnClickListener onEmail = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// A null or empty email does nothing; the address is trimmed before it is handed
				// on.
				if (info.getOfficeEmail() != null && info.getOfficeEmail().length() > 0) {
					HRMCommon.SendEmail(v.getContext(), info.getOfficeEmail().trim());
				}
			} catch (Exception e) {
				MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), "Có lỗi xảy ra, vui lòng liên hệ với Acme.");
			}
		}
	};

	private OnClickListener onCallOffice = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if (info.getOfficeTel() != null && info.getOfficeTel().length() > 0) {
					// Numbers that checkNumberWithExt accepts go through callWithExt, and all
					// others go through a plain Call, both with the trimmed text.
					if (HRMCommon.checkNumberWithExt(info.getOfficeTel().trim())) {
						HRMCommon.callWithExt(v.getContext(), info.getOfficeTel().trim());
					} else {
						HRMCommon.Call(v.getContext(), info.getOfficeTel().trim());
					}
				}
			} catch (Exception e) {
				MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), "Có lỗi xảy ra, vui lòng liên hệ với Acme.");
			}
		}
	};

	private OnClickListener onCallMobile = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if (info.getMobile() != null && info.getMobile().length() > 0) {
					// Split the same way as in onSMS; with a single entry, the raw field is
					// dialled.
					lstMobileSMS = HRMCommon.getListMobileNumber_ToSend(info.getMobile());

					if (lstMobileSMS.length == 1) {
						HRMCommon.Call(v.getContext(), info.getMobile());
					} else {
						callMultiMobile(v, lstMobileSMS);
					}
				}
			} catch (Exception e) {
				MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), "Có lỗi xảy ra, vui lòng liên hệ với Acme.");
			}
		}
	};

	private DialogInterface.OnClickListener onCall_Click = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int position) {
			dialog.cancel();
			// Dials the entry the user picked from the callMultiMobile list.
			HRMCommon.Call(tbMobile.getContext(), lstMobileSMS[position].toString());
		};
	};
	private DatePickerDialog.OnDateSetListener mDateSetListener;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Id of the date button whose picker is open, so the shared listener knows which button to
	 * update; it is 0 until the first click.
	 */
	private int SelectedDate = 0;
	private OnClickListener onSelect_Date = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.EFactStartDate:
					SelectedDate = R.id.EFactStartDate;
					// Seeds mYear, mMonth and mDay from the button's text, so the picker opens on
					// the date shown. Text that does not split into three parts leaves the earlier
					// values in place, which are 0 before any pick.
					getTime(startDate.getText().toString().trim());
					new DatePickerDialog(v.getContext(), mDateSetListener, mYear, mMonth, mDay).show();
					break;
				case R.id.EFactEndDate:
					SelectedDate = R.id.EFactEndDate;
					getTime(endDate.getText().toString().trim());
					new DatePickerDialog(v.getContext(), mDateSetListener, mYear, mMonth, mDay).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
			}
		}
	};

	public Mission_Profile_AccompanyInfo() {
		// Android passes monthOfYear 0-based. Picking 5 March 2024 gives 2, so the button text
		// becomes "5 - 3 - 2024" and the tag becomes "2024-3-5".
		mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				switch (SelectedDate) {
				case R.id.EFactStartDate:
					startDate.setText(String.valueOf(mDay) + " - " + String.valueOf(mMonth + 1) + " - " + String.valueOf(mYear));
					startDate.setTag(String.valueOf(mYear) + "-" + String.valueOf(mMonth + 1) + "-" + String.valueOf(mDay));
					break;
				case R.id.EFactEndDate:
					endDate.setText(String.valueOf(mDay) + " - " + String.valueOf(mMonth + 1) + " - " + String.valueOf(mYear));
					endDate.setTag(String.valueOf(mYear) + "-" + String.valueOf(mMonth + 1) + "-" + String.valueOf(mDay));
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Paired by index with listEtextID: entry i of each list is the display view and the edit view
	 * of one field, so both lists must keep the same order.
	 */
	int[] listTextID = new int[] { R.id.Destination, R.id.Description, R.id.FactEndDate, R.id.FactStartDate, R.id.Mission };
	int[] listEtextID = new int[] { R.id.EDestination, R.id.EDescription, R.id.EFactEndDate, R.id.EFactStartDate, R.id.EMission };
	/**
	 * Header, contact rows and separators, hidden while editing and shown again on cancel or save.
	 */
	int[] listViewID = new int[] { R.id.rlTitle, R.id.tbMobile, R.id.tbOfficeTel, R.id.tbEmail, R.id.line1, R.id.line2, R.id.line3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// loadData uses each id's resource entry name as the property to read from the record.
		// Every entry except FullName, FactStartDate and FactEndDate is shown as that property's
		// plain string.
		lstID = new int[] { R.id.Description, R.id.Destination, R.id.FactEndDate, R.id.FactStartDate, R.id.Mission, R.id.FullName, R.id.OrganizationUnitName, R.id.OfficeTel,
				R.id.Mobile, R.id.OfficeEmail };
		super.onCreate(savedInstanceState);
		// Looked up only after super.onCreate, since this class sets no content view itself.
		tbMobile = (TableRow) findViewById(R.id.tbMobile);
		tbOfficeTel = (TableRow) findViewById(R.id.tbOfficeTel);
		tbEmail = (TableRow) findViewById(R.id.tbEmail);
		imgEmSMS = (ImageView) findViewById(R.id.imgEmSMS);
		tbMobile.setOnClickListener(onCallMobile);
		tbOfficeTel.setOnClickListener(onCallOffice);
		tbEmail.setOnClickListener(onEmail);
		imgEmSMS.setOnClickListener(onSMS);
	}

	/**
	 * Lists the numbers in a dialog with a custom header; a tap goes to onSMS_Click.
	 */
	private void sendMultiSMS(View v, CharSequence[] mobiles) {
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		View headerView = View.inflate(v.getContext(), R.layout.header_dialog, null);
		TextView txtHeader = (TextView) headerView.findViewById(R.id.txtDialogHeader);
		txtHeader.setText("Gửi SMS");
		builder.setCustomTitle(headerView);
		builder.setItems(mobiles, onSMS_Click);
		final AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			Bundle extras = data.getExtras();
			String msg = extras.getString("msg");
			switch (resultCode) {
			case 0:
				HRMCommon.SendSMSWithContent(this, strMobile, "");
				break;

			case 1:
				HRMCommon.SendSMSWithContent(this, strMobile, msg);
				break;
			default:
				break;
			}
			strMobile = "";
		}
	}

	/**
	 * Same as sendMultiSMS, but a tap goes to onCall_Click, which dials the number.
	 */
	private void callMultiMobile(View v, CharSequence[] mobiles) {
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		View headerView = View.inflate(v.getContext(), R.layout.header_dialog, null);
		TextView txtHeader = (TextView) headerView.findViewById(R.id.txtDialogHeader);
		txtHeader.setText("Gọi điện");
		builder.setCustomTitle(headerView);
		builder.setItems(mobiles, onCall_Click);
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Accepts both the picker's "5 - 3 - 2024" and the dd-MM-yyyy text "05-03-2024"; each yields
	 * mDay 5, mMonth 2 and mYear 2024. A month of 0 would give -1 and is clamped to 0. Non-numeric
	 * parts throw, and onSelect_Date catches the exception.
	 */
	private void getTime(String strDate) {
		String[] times = strDate.split("-");
		if (times.length == 3) {
			mDay = Integer.parseInt(times[0].trim());
			mMonth = Integer.parseInt(times[1].trim()) - 1;
			mYear = Integer.parseInt(times[2].trim());
			if (mMonth < 0) {
				mMonth = 0;
			}
		}
	}

	@Override
	public Integer getFormDetail() {
		// Layout id the base form inflates for this screen.
		return R.layout.mission_accompanyinfo;
	}
	@SuppressLint("SimpleDateFormat")
	@Override
	public void loadData() {
		// The date buttons are wired before the null check, so they respond even when no item is
		// selected.
		startDate = (Button) findViewById(R.id.EFactStartDate);
		endDate = (Button) findViewById(R.id.EFactEndDate);
		startDate.setOnClickListener(onSelect_Date);
		endDate.setOnClickListener(onSelect_Date);
		// Fill data
		if (HRMCommon.getSelectedItemDetail() != null) {
			info = (MissionEmployeeAllowance) HRMCommon.getSelectedItemDetail();

			// find the text view reference
			TextView txtValue;
			String strDate;
			SimpleDateFormat fm = new SimpleDateFormat("dd-MM-yyyy");
			// The display uses dd-MM-yyyy, while the button tags use yyyy-MM-dd, the form
			// checkValidate compares. A start of 2024-03-05 shows "05-03-2024" and is tagged
			// "2024-03-05".
			SimpleDateFormat fmtg = new SimpleDateFormat("yyyy-MM-dd");
			for (int i = 0; i < lstID.length; i++) {
				txtValue = (TextView) findViewById(lstID[i]);
				switch (lstID[i]) {
				case R.id.FullName:
					// Shows the employee code, then " - ", then the FullName property.
					txtValue.setText(info.getEmployeeCode() + " - " + HRMCommon.getProperty(info, txtValue.getResources().getResourceEntryName(lstID[i])).toString());
					break;
				case R.id.FactStartDate:
					if (info.getFactStartDate() != null) {
						strDate = fm.format(info.getFactStartDate().toDateTime().toDate());
						txtValue.setText(strDate);
						startDate.setTag(fmtg.format(info.getFactStartDate().toDateTime().toDate()));
					}
					break;
				case R.id.FactEndDate:
					if (info.getFactEndDate() != null) {
						strDate = fm.format(info.getFactEndDate().toDateTime().toDate());
						txtValue.setText(strDate);
						endDate.setTag(fmtg.format(info.getFactEndDate().toDateTime().toDate()));
					}
					break;
				default:
					txtValue.setText(HRMCommon.getProperty(info, txtValue.getResources().getResourceEntryName(lstID[i])).toString());
					break;
				}
			}
		}
	}

	@Override
	public Object onLoadDetail() {
		// Returns null: loadData reads the record straight from the selected item.
		return null;
	}

	@Override
	public void fillDataToForm(Object obj) {
	}

	@Override
	public void onEdit() {
		if (btnDelete != null) {
			btnDelete.setVisibility(View.VISIBLE);
		}
		TextView txtValue;
		EditText txtValueE;
		Button btnValue;
		for (int i = 0; i < listEtextID.length; i++) {
			txtValue = (TextView) findViewById(listTextID[i]);
			txtValue.setVisibility(View.GONE);
			switch (listEtextID[i]) {
			case R.id.EFactStartDate:
			case R.id.EFactEndDate:
				btnValue = (Button) findViewById(listEtextID[i]);
				btnValue.setText(txtValue.getText());
				btnValue.setVisibility(View.VISIBLE);
				break;
			default:
				txtValueE = (EditText) findViewById(listEtextID[i]);
				txtValueE.setText(txtValue.getText());
				txtValueE.setVisibility(View.VISIBLE);
				break;
			}
		}
		for (int i = 0; i < listViewID.length; i++) {
			findViewById(listViewID[i]).setVisibility(View.GONE);
		}
	}

	@Override
	public void onCancel() {
		if (btnDelete != null) {
			btnDelete.setVisibility(View.GONE);
		}
		TextView txtValue;
		EditText txtValueE;
		Button btnValue;
		for (int i = 0; i < listEtextID.length; i++) {
			txtValue = (TextView) findViewById(listTextID[i]);
			txtValue.setVisibility(View.VISIBLE);
			switch (listEtextID[i]) {
			case R.id.EFactStartDate:
			case R.id.EFactEndDate:
				btnValue = (Button) findViewById(listEtextID[i]);
				btnValue.setVisibility(View.GONE);
				break;
			default:
				txtValueE = (EditText) findViewById(listEtextID[i]);
				txtValueE.setVisibility(View.GONE);
				break;
			}
		}
		for (int i = 0; i < listViewID.length; i++) {
			findViewById(listViewID[i]).setVisibility(View.VISIBLE);
		}
		// A date picked and then cancelled is not kept: the tags go back to the dates shown.
		startDate.setTag(info.getFactStartDate() == null ? null : info.getFactStartDate().toLocalDate().toString());
		endDate.setTag(info.getFactEndDate() == null ? null : info.getFactEndDate().toLocalDate().toString());
	}

	/**
	 * loadData sets a tag only for a non-null date, and a pick through the picker sets one too;
	 * with either date missing there is nothing to compare. When the comparison holds, -8 is
	 * returned and the base check is skipped.
	 */
	@Override
	public int checkValidate() {
		// end date before start date
		if (endDate.getTag() != null && startDate.getTag() != null
				&& HRMCommon.compareDateToDate(endDate.getTag().toString(), startDate.getTag().toString()))
			return -8;
		else
			return super.checkValidate();
	}

	@Override
	public void onSaveCompleted() {
		if (btnDelete != null) {
			btnDelete.setVisibility(View.GONE);
		}
		HRMCommon.setSelectedItemDetail(info);
		blnStartIntent = true;
		Intent itent = new Intent("Mission_Profile_Accompany_Reload");
		LocalBroadcastManager.getInstance(this).sendBroadcast(itent);
		TextView txtValue;
		EditText txtValueE;
		Button btnValue;
		for (int i = 0; i < listEtextID.length; i++) {
			txtValue = (TextView) findViewById(listTextID[i]);
			txtValue.setVisibility(View.VISIBLE);
			switch (listEtextID[i]) {
			case R.id.EFactStartDate:
			case R.id.EFactEndDate:
				btnValue = (Button) findViewById(listEtextID[i]);
				btnValue.setVisibility(View.GONE);
				txtValue.setText(btnValue.getText());
				break;
			default:
				txtValueE = (EditText) findViewById(listEtextID[i]);
				txtValueE.setVisibility(View.GONE);
				txtValue.setText(txtValueE.getText());
				break;
			}
		}
		for (int i = 0; i < listViewID.length; i++) {
			findViewById(listViewID[i]).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public Boolean onDelete() {
		//Delete data
		HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
		Boolean rs = sv.DeleteMissionEmployee(info.getEmployeeMissionAllowanceID().toString());
		return rs;
	}

	@Override
	public void onDelete_Completed() {
		blnStartIntent = true;
		Intent formlist = new Intent(this, Mission_Profile_Accompany.class);
		formlist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(formlist);
		finish();
	}

	@Override
	public Boolean onSave() {
		HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
		String strInfo = "";
		int[] propertyID = new int[] { R.id.EDestination, R.id.EDescription, R.id.EMission };
		EditText txtValueE;
		for (int i = 0; i < propertyID.length; i++) {
			txtValueE = (EditText) findViewById(propertyID[i]);
			// Each pair ends in "|". With Destination "Oslo", this builds
			// "Destination=Oslo|Description=...|Mission=...|".
			strInfo = strInfo.concat(txtValueE.getResources().getResourceEntryName(propertyID[i]).substring(1)).concat("=").concat(txtValueE.getText().toString()).concat("|");
			HRMCommon.setProperty(info, txtValueE.getResources().getResourceEntryName(propertyID[i]).substring(1), txtValueE.getText().toString());
		}
		Button btnValue = (Button) findViewById(R.id.EFactStartDate);
		if (btnValue != null && btnValue.getText().length() > 0) {
			String[] str = btnValue.getText().toString().trim().split("-");
			// Button text "05-03-2024" splits into day, month and year and is appended as
			// "FactStartDate=2024-03-05". The picker's "5 - 3 - 2024" gives "2024-3-5" once
			// trimmed.
			strInfo = strInfo.concat("|FactStartDate=" + str[2].trim() + "-" + str[1].trim() + "-" + str[0].trim());
			// Joda-Time months are 1-based, so the text month is used as is, at midnight.
			LocalDateTime newDate = new LocalDateTime(Integer.valueOf(str[2].trim()), Integer.valueOf(str[1].trim()), Integer.valueOf(str[0].trim()), 0, 0);
			info.setFactStartDate(newDate);
		}
		Button btnValue1 = (Button) findViewById(R.id.EFactEndDate);
		if (btnValue1 != null && btnValue1.getText().length() > 0) {
			String[] str = btnValue1.getText().toString().trim().split("-");
			strInfo = strInfo.concat("|FactEndDate=" + str[2].trim() + "-" + str[1].trim() + "-" + str[0].trim());
			LocalDateTime newDate = new LocalDateTime(Integer.valueOf(str[2].trim()), Integer.valueOf(str[1].trim()), Integer.valueOf(str[0].trim()), 0, 0);
			info.setFactEndDate(newDate);

		}
		// The whole string is Base64-encoded and sent with the cached USERID and this record's id;
		// the service's result becomes the save result.
		strInfo = HRMCommon.EncodeBase64(strInfo);
		Boolean isUpdateCompleted = sv.updateMissionEmployee(HRMCache.getSingleton().getString("USERID"), info.getEmployeeMissionAllowanceID().toString(), strInfo);
		return isUpdateCompleted;
	}
}
