/*
 * Shows one mission allowance record read-only and lets the user edit, cancel, save or delete it,
 * swapping each field between a read-only text view and an edit widget. loadData fills the
 * read-only views from the MissionAllowance held as HRMCommon's selected item. onEdit copies those
 * values into the edit widgets, and onCancel and onSaveCompleted hide the widgets again. Date
 * buttons open a DatePickerDialog whose listener writes the picked date into the button text, the
 * button tag and info at once. onSave turns tags and edit texts into a pipe-separated key=value
 * string, Base64-encodes it and sends it through HRMServiceController.
 */
package com.torsavik.mission;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.ess.select_contact;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.MissionAllowance;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.joda.time.LocalDateTime;
import org.odata4j.core.Guid;

public class Mission_Profile_GeneralInfo extends BaseFormDetail{
	
	/**
	 * info is the one MissionAllowance every step reads; the date listener and onSave change it in
	 * place before the service call returns.
	 */
	EditText approverName, txtCar,txtTicket, txtHotel;
	CheckBox chkCar, chkHotel,chkTicket;
	Button anticipatedStartDate, anticipatedEndDate, expiredDate, proposedDate;
	MissionAllowance info;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		// lstID holds the read-only views and lstIDE the edit widgets in the same order, so index
		// i in one pairs with index i in the other. Both are set before super.onCreate, so they
		// are already filled when it runs; a new field must be added to both at the same position.
		lstID = new int[]{R.id.ApproverName, R.id.Car, R.id.Hotel ,
						  R.id.MissionGoal,R.id.MissionPlace,R.id.Ticket, R.id.ExpiredDate,
						  R.id.ProposedMoney, R.id.AnticipatedEndDate, R.id.AnticipatedStartDate,
						  R.id.ImprestMoney, R.id.ImprestReason , R.id.ProposedDate};
		lstIDE = new int[]{R.id.EApproverName, R.id.ECar, R.id.EHotel,
						   R.id.EMissionGoal,R.id.EMissionPlace,R.id.ETicket,R.id.EExpiredDate,
						   R.id.EProposedMoney, R.id.EAnticipatedEndDate, R.id.EAnticipatedStartDate,
						   R.id.EImprestMoney, R.id.EImprestReason,R.id.EProposedDate };
		super.onCreate(savedInstanceState);
		approverName = (EditText) findViewById(R.id.EApproverName);
		// A click on the approver field goes through onMission_Click, which opens the contact
		// picker.
		approverName.setOnClickListener(onMission_Click);
		initData();
	}
	/**
	 * Seeds the picker state with today, so a date button whose text cannot be parsed opens the
	 * dialog on today.
	 */
	private void initData(){
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}
	/**
	 * Request code for the approver picker, matched in onActivityResult; it is not the EditText
	 * approverName, which differs only in case.
	 */
	final int ApproverName = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// select_contact's list click leaves an Employee as the selected item: the trip goes back.
		HRMCommon.setSelectedItem(info);
		if(data != null)
		{
			switch (requestCode) {
				case ApproverName:  					
	    				// Only resultCode 1 counts as a pick; any other result leaves the approver
	    				// text and tag as they were.
	    				if(resultCode == 1){				
		    				approverName.setText(data.getExtras().getString("USER_FULLNAME"));
		    				// The tag holds the approver ID. onSave reads it back and writes it
		    				// into info, and Guid.fromString needs it to be a GUID string.
		    				approverName.setTag(data.getExtras().getString("USERID" ));
	    				}		    				
					break;
				default:
					break;
			}
		}
	}
	
	private OnClickListener onCheck_Click = new OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			try 
			{
				switch (v.getId()) 
				{
				case R.id.chkCar:
					// The text is cleared in both branches, so unchecking leaves an empty value,
					// which onSave still sends for Car, Ticket or Hotel.
					txtCar.setText("");
					if(chkCar.isChecked())
					{
						// A checked box fills in a default text that the user may then edit.
						txtCar.setText("Hỗ trợ ô tô");
						txtCar.setVisibility(View.VISIBLE);
						txtCar.requestFocus();
					}
					else
					{
						// INVISIBLE rather than GONE keeps the field's layout space, so the rows
						// below do not shift.
						txtCar.setVisibility(View.INVISIBLE);
					}
					break;
				case R.id.chkTicket:
					txtTicket.setText("");
					if(chkTicket.isChecked())
					{
						txtTicket.setText("Hỗ trợ vé máy bay");
						txtTicket.setVisibility(View.VISIBLE);
						txtTicket.requestFocus();
					}
					else
					{
						txtTicket.setVisibility(View.INVISIBLE);
					}
					break;
				case R.id.chkHotel:
					txtHotel.setText("");
					if(chkHotel.isChecked())
					{
						txtHotel.setText("Hỗ trợ phòng ở/khách sạn");
						txtHotel.setVisibility(View.VISIBLE);
						txtHotel.requestFocus();
					}
					else
					{
						txtHotel.setVisibility(View.INVISIBLE);
					}
					break;
				}
				
			} catch (Exception e) {
				// Any exception from the click handling is logged and shown as the generic error
				// string instead of propagating.
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName() + "."
						+ new Object() {
				}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
			}
		}
	};
	
	private OnClickListener onMission_Click = new OnClickListener()
	{
		public void onClick(View v) 
		{
			try 
			{
				switch (v.getId()) 
				{
				case R.id.EProposedDate:
					// SelectedDate holds the read-only view id of the date being picked;
					// mDateSetListener switches on it when the dialog returns.
					SelectedDate = R.id.ProposedDate;
					// getTime seeds mYear, mMonth and mDay from the button text so the dialog
					// opens on the current value. If the text does not split into three parts, the
					// last picked date or today stays.
					getTime(proposedDate.getText().toString().trim());
					new DatePickerDialog(v.getContext(), mDateSetListener, mYear, mMonth, mDay).show();
					break;
				case R.id.EApproverName:
					blnStartIntent = true;
					Intent selectman = new Intent(v.getContext(), select_contact.class);
					// The chosen contact comes back in onActivityResult under request code
					// ApproverName.
					startActivityForResult(selectman,ApproverName);
					break;
				case R.id.EAnticipatedStartDate:
					SelectedDate = R.id.AnticipatedStartDate;
					getTime(anticipatedStartDate.getText().toString().trim());
					new DatePickerDialog(v.getContext(), mDateSetListener, mYear, mMonth, mDay).show();
					break;
				case R.id.EAnticipatedEndDate:
					SelectedDate = R.id.AnticipatedEndDate;
					getTime(anticipatedEndDate.getText().toString().trim());
					new DatePickerDialog(v.getContext(), mDateSetListener, mYear, mMonth, mDay).show();
					break;
				case R.id.EExpiredDate:
					SelectedDate = R.id.ExpiredDate;
					getTime(expiredDate.getText().toString().trim());
					new DatePickerDialog(v.getContext(), mDateSetListener, mYear, mMonth, mDay).show();
					break;
				default:
					break;
				}
				
			} catch (Exception e) {
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName() + "."
						+ new Object() {
				}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
			}
			
		}
	};
	
	/**
	 * Read-only view id of the date field the open dialog belongs to; 0 matches no case, so a set
	 * date is then only stored in mYear, mMonth and mDay.
	 */
	private int SelectedDate = 0;	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear,  int dayOfMonth) 
		{
			// The picked date is kept, so the next dialog opens on it when a button's text cannot
			// be parsed.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			switch (SelectedDate) 
			{
			case R.id.ProposedDate:
				// Text is day - month - year and the tag year-month-day, both unpadded and with
				// month + 1 because DatePicker months start at 0; e.g. mDay 7, mMonth 0 and year Y
				// give text "7 - 1 - Y" and tag "Y-1-7".
				proposedDate.setText(String.valueOf(mDay)+" - "+String.valueOf(mMonth+1)+" - "+String.valueOf(mYear));
				proposedDate.setTag(String.valueOf(mYear)+"-"+String.valueOf(mMonth+1)+"-"+String.valueOf(mDay));
				// info changes at once, before any save; Joda's LocalDateTime months start at 1,
				// and the time is midnight.
				info.setProposedDate(new LocalDateTime(mYear,mMonth+1,mDay,0,0));
				break;
			case R.id.AnticipatedStartDate:
				anticipatedStartDate.setText(String.valueOf(mDay)+" - "+String.valueOf(mMonth+1)+" - "+String.valueOf(mYear));
				anticipatedStartDate.setTag(String.valueOf(mYear)+"-"+String.valueOf(mMonth+1)+"-"+String.valueOf(mDay));
				info.setAnticipatedStartDate(new LocalDateTime(mYear,mMonth+1,mDay,0,0));
				break;
			case R.id.AnticipatedEndDate:
				anticipatedEndDate.setText(String.valueOf(mDay)+" - "+String.valueOf(mMonth+1)+" - "+String.valueOf(mYear));
				anticipatedEndDate.setTag(String.valueOf(mYear)+"-"+String.valueOf(mMonth+1)+"-"+String.valueOf(mDay));
				info.setAnticipatedEndDate(new LocalDateTime(mYear,mMonth+1,mDay,0,0));
				break;
			case R.id.ExpiredDate:
				expiredDate.setText(String.valueOf(mDay)+" - "+String.valueOf(mMonth+1)+" - "+String.valueOf(mYear));
				expiredDate.setTag(String.valueOf(mYear)+"-"+String.valueOf(mMonth+1)+"-"+String.valueOf(mDay));
				info.setExpiredDate(new LocalDateTime(mYear,mMonth+1,mDay,0,0));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Picker state shared by getTime, the click handler and the date listener; mMonth is 0-based
	 * like Calendar and DatePicker.
	 */
	private int mYear, mMonth, mDay;
	private void getTime(String strDate)
	{
		// Splitting on "-" and trimming each part parses both the picker's "d - M - yyyy" text and
		// loadData's "dd-MM-yyyy"; e.g. "7 - 3 - Y" gives mDay 7, mMonth 2. A non-numeric part
		// throws NumberFormatException.
		String[] times = strDate.split("-");	
		if(times.length == 3)
		{
			mDay = Integer.parseInt(times[0].trim());
			mMonth = Integer.parseInt(times[1].trim())-1;
			mYear = Integer.parseInt(times[2].trim());
			// A month part of 0 would give -1, so it is clamped to 0 to keep the dialog on a valid
			// month.
			if(mMonth < 0)
				mMonth = 0;
		}
	}
	
	@Override
	public Integer getFormDetail() {
		return R.layout.mission_generalinfo;
	}

	@Override
	@SuppressLint("SimpleDateFormat") 
	public void loadData() {
		chkCar = (CheckBox) findViewById(R.id.chkCar);
		chkTicket = (CheckBox) findViewById(R.id.chkTicket);
		chkHotel = (CheckBox) findViewById(R.id.chkHotel);
		
		chkCar.setOnClickListener(onCheck_Click);
		chkTicket.setOnClickListener(onCheck_Click);
		chkHotel.setOnClickListener(onCheck_Click);
		
		txtCar = (EditText) findViewById(R.id.ECar);
		txtTicket = (EditText) findViewById(R.id.ETicket);
		txtHotel = (EditText) findViewById(R.id.EHotel);
		
		anticipatedStartDate = (Button) findViewById(R.id.EAnticipatedStartDate);
		anticipatedEndDate = (Button) findViewById(R.id.EAnticipatedEndDate);
		expiredDate = (Button) findViewById(R.id.EExpiredDate);
		proposedDate = (Button) findViewById(R.id.EProposedDate);
		
		anticipatedStartDate.setOnClickListener(onMission_Click);	    					
		anticipatedEndDate.setOnClickListener(onMission_Click);
		expiredDate.setOnClickListener(onMission_Click);
		proposedDate.setOnClickListener(onMission_Click);
		
		// Only with a selected item are the views filled; info is set here and used by every later
		// step.
		if(HRMCommon.getSelectedItem() != null)
		{
			info = (MissionAllowance) HRMCommon.getSelectedItem();
			SimpleDateFormat fm = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat fmtg = new SimpleDateFormat("yyyy-MM-dd");
			// An approved value of 2 shows the disapproval reason row; onEdit hides it and
			// onCancel shows it again.
			if (info.getApproved() == 2) {
				findViewById(R.id.tbDisapproveReason).setVisibility(View.VISIBLE);
				findViewById(R.id.vDisapproveReason).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.DisapprovedReason)).setText(info.getDisapprovedReason());
			}
			// Dates and money fields are formatted by id; every other view takes the
			// MissionAllowance property named by its resource entry name.
			for (int i = 0; i < lstID.length; i++) {
				TextView txtValue = (TextView) findViewById(lstID[i]);
				String strDate;
				switch (lstID[i]) {				
				case R.id.ExpiredDate:
					if(info.getExpiredDate() != null){
						// The view shows dd-MM-yyyy, which getTime parses, and the button tag gets
						// yyyy-MM-dd, the form onSave sends and checkValidate compares. A null
						// date leaves both view and tag unset.
						strDate = fm.format(info.getExpiredDate().toDateTime().toDate());
						txtValue.setText(strDate);
						expiredDate.setTag(fmtg.format(info.getExpiredDate().toDateTime().toDate()));
					}
					break;
				case R.id.ProposedDate:
					if(info.getProposedDate() != null){
						strDate = fm.format(info.getProposedDate().toDateTime().toDate());
						txtValue.setText(strDate);
						proposedDate.setTag(fmtg.format(info.getProposedDate().toDateTime().toDate()));
					}
					break;	
				case R.id.AnticipatedStartDate:
					if(info.getAnticipatedStartDate() != null){
						strDate = fm.format(info.getAnticipatedStartDate().toDateTime().toDate());
						txtValue.setText(strDate);
						anticipatedStartDate.setTag(fmtg.format(info.getAnticipatedStartDate().toDateTime().toDate()));
					}
					break;
				case R.id.AnticipatedEndDate:
					if(info.getAnticipatedEndDate() != null){
						strDate = fm.format(info.getAnticipatedEndDate().toDateTime().toDate());
						txtValue.setText(strDate);
						anticipatedEndDate.setTag(fmtg.format(info.getAnticipatedEndDate().toDateTime().toDate()));
					}
					break;
				case R.id.ProposedMoney:
				case R.id.ImprestMoney:
					// The view's resource entry name, such as ProposedMoney, is used as the
					// property name on info.
					String strTemp = HRMCommon.getProperty(info, txtValue.getResources().getResourceEntryName(lstID[i])).toString();
					if(strTemp != null && strTemp.trim().length() >0)
						txtValue.setText(HRMCommon.numberFormat(Double.valueOf(strTemp)));
					break;
				default:
					txtValue.setText(HRMCommon.getProperty(info,txtValue.getResources().getResourceEntryName(lstID[i])).toString());					
					break;
				}										
			}
		}
		// A box is checked when its text is non-empty; all three stay disabled until onEdit.
		if(info.getCar() != null && info.getCar().length() > 0)
			chkCar.setChecked(true);
		if(info.getTicket() != null && info.getTicket().length() > 0)
			chkTicket.setChecked(true);
		if(info.getHotel() != null && info.getHotel().length() > 0)
			chkHotel.setChecked(true);
		chkCar.setEnabled(false);
		chkTicket.setEnabled(false);
		chkHotel.setEnabled(false);
	}
	
	@Override
	public void onEdit(){
		findViewById(R.id.tbDisapproveReason).setVisibility(View.GONE);
		findViewById(R.id.vDisapproveReason).setVisibility(View.GONE);
		if(btnDelete != null)
			btnDelete.setVisibility(View.VISIBLE);
		// The loop runs to lstIDE.length but reads lstID[i] at the same index, so the two arrays
		// must keep the same length and order.
		for (int i = 0; i < lstIDE.length; i++) {
			TextView txtValue = (TextView) findViewById(lstID[i]);
			txtValue.setVisibility(View.GONE);
			// Logs each read-only view's entry name as a warning.
			Log.w("Error", this.getResources().getResourceEntryName(lstID[i]));
			switch (lstIDE[i]) {
			case R.id.EProposedDate:
			case R.id.EAnticipatedStartDate:
			case R.id.EAnticipatedEndDate:
			case R.id.EExpiredDate:
				Button btnValue = (Button) findViewById(lstIDE[i]);				
				// Date buttons take the shown text but keep their tags, so the tag from loadData
				// or the picker is still what onSave sends.
				btnValue.setText(txtValue.getText());
				btnValue.setVisibility(View.VISIBLE);
				break;
			default:
				EditText txtValueE = (EditText) findViewById(lstIDE[i]);
				if(txtValue.getText() != null)
					txtValueE.setText(txtValue.getText().toString());
				txtValueE.setVisibility(View.VISIBLE);
				break;
			}
		}
		chkCar.setEnabled(true);
		chkTicket.setEnabled(true);
		chkHotel.setEnabled(true);
		// Each box and its edit text follow info: non-empty text checks the box and shows the
		// field, otherwise the field is hidden.
		if(info.getCar() != null && info.getCar().length() > 0)
		{
			chkCar.setChecked(true);
			txtCar.setVisibility(View.VISIBLE);
		}
		else
		{
			txtCar.setVisibility(View.INVISIBLE);
			chkCar.setChecked(false);
		}
		if(info.getTicket() != null && info.getTicket().length() > 0){
			chkTicket.setChecked(true);
			txtTicket.setVisibility(View.VISIBLE);
		} else
			{
			chkTicket.setChecked(false);
			txtTicket.setVisibility(View.INVISIBLE);
			}
		
		if(info.getHotel() != null && info.getHotel().length() > 0)
			{
			chkHotel.setChecked(true);
			txtHotel.setVisibility(View.VISIBLE);
			}
		else
			{
			chkHotel.setChecked(false);
			txtHotel.setVisibility(View.INVISIBLE);
			}
	}
	
	@Override
	public void onCancel(){
		// Undoes onEdit: the disapproval reason comes back for value 2, edit widgets hide and
		// read-only views show again.
		if(info.getApproved() == 2){
			findViewById(R.id.tbDisapproveReason).setVisibility(View.VISIBLE);
			findViewById(R.id.vDisapproveReason).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.DisapprovedReason)).setText(info.getDisapprovedReason());
		}
		if(btnDelete != null)
			btnDelete.setVisibility(View.GONE);
		for (int i = 0; i < lstIDE.length; i++) {
			TextView txtValue = (TextView) findViewById(lstID[i]);
			txtValue.setVisibility(View.VISIBLE);
			switch (lstIDE[i]) {
			case R.id.EProposedDate:
			case R.id.EAnticipatedStartDate:
			case R.id.EAnticipatedEndDate:
			case R.id.EExpiredDate:
				Button btnValue = (Button) findViewById(lstIDE[i]);
				btnValue.setVisibility(View.GONE);
				// A date picked and then cancelled is not kept: the tag and info go back to the
				// date shown, as if it had been picked.
				if(txtValue.length() > 0)
				{
					// Calling the listener with the parsed shown date also rewrites the button
					// text and tag; the view argument is null because the listener never reads it.
					SelectedDate = lstID[i];
					getTime(txtValue.getText().toString());
					mDateSetListener.onDateSet(null, mYear, mMonth, mDay);
				}
				break;
			default:
				EditText txtValueE = (EditText) findViewById(lstIDE[i]);
				txtValueE.setVisibility(View.GONE);
				break;
			}
		}
		// An approver picked and then cancelled is not kept: onSave sends one only when re-picked.
		approverName.setTag(null);
		// The boxes return to info's values, not the ones toggled while editing, and are disabled
		// again.
		if(info.getCar() != null && info.getCar().length() > 0)
			chkCar.setChecked(true);
		else
			chkCar.setChecked(false);
		if(info.getTicket() != null && info.getTicket().length() > 0)
			chkTicket.setChecked(true);
		else
			chkTicket.setChecked(false);
		if(info.getHotel() != null && info.getHotel().length() > 0)
			chkHotel.setChecked(true);
		else
			chkHotel.setChecked(false);
		chkCar.setEnabled(false);
		chkTicket.setEnabled(false);
		chkHotel.setEnabled(false);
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
		String strData = "";			
		// The approver is sent and written into info only when the tag is set, that is after a
		// pick since the last cancel.
		if(approverName.getTag() != null)
		{
			strData = strData + "ApproverID=" + approverName.getTag().toString() + "|"
		    		  + "ApproverName=" + approverName.getText().toString() + "|";
			info.setApproverName(approverName.getText().toString());
			info.setApproverID(Guid.fromString(approverName.getTag().toString()));
		}		
		// Dates go as their tags; the picker has already written them into info, so they are not
		// set again here.
		if(anticipatedStartDate.getTag() != null)
		{
			strData = strData + "AnticipatedStartDate=" + anticipatedStartDate.getTag().toString() + "|";
		}
		if(anticipatedEndDate.getTag() != null)
		{
			strData = strData + "AnticipatedEndDate=" + anticipatedEndDate.getTag().toString() + "|";
		}
		if(proposedDate.getTag() != null)
		{
			strData = strData + "ProposedDate=" + proposedDate.getTag().toString() + "|";
		}
		// Each key is the resource entry name with its first character cut off, e.g. EMissionGoal
		// gives MissionGoal; the same name sets the property on info.
		int[] lstPro = new int[]{R.id.EMissionGoal, R.id.EMissionPlace,R.id.EProposedMoney, R.id.EImprestMoney,
					         	  R.id.EImprestReason,R.id.ECar,R.id.EHotel,R.id.ETicket};
		for (int i = 0; i < lstPro.length; i++) {
			EditText txtValueE = (EditText) findViewById(lstPro[i]);
			switch (lstPro[i]) {
			case R.id.EProposedMoney:
			case R.id.EImprestMoney:
				// Commas are removed from the money text, e.g. "1,500,000" becomes "1500000", both
				// in the sent string and in info.
				strData = strData.concat(txtValueE.getResources().getResourceEntryName(lstPro[i]).substring(1)).concat("=").concat(txtValueE.getText().toString().replace(",", "")).concat("|");
				HRMCommon.setProperty(info, txtValueE.getResources().getResourceEntryName(lstPro[i]).substring(1), txtValueE.getText().toString().replace(",", ""));
				break;
			default:
				strData = strData.concat(txtValueE.getResources().getResourceEntryName(lstPro[i]).substring(1)).concat("=").concat(txtValueE.getText().toString()).concat("|");
				HRMCommon.setProperty(info, txtValueE.getResources().getResourceEntryName(lstPro[i]).substring(1), txtValueE.getText().toString());
				break;
			}
		}
		// ExpiredDate is added last and without a trailing pipe.
		if(expiredDate.getTag() != null)
		{
			strData = strData + "ExpiredDate=" + expiredDate.getTag().toString();
		}
		HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
		// Drops the trailing pipe left when no expiry date was added; strData always holds the
		// eight lstPro pairs here, so it is never empty.
		if(strData.lastIndexOf("|") == (strData.length()-1))
			strData = strData.substring(0, strData.length()-1);
		strData = HRMCommon.EncodeBase64(strData);
		HRMCache cache = HRMCache.getSingleton();
		// A picked approver is cached under keys suffixed with the user name, so each user keeps
		// their own last approver.
		if(approverName.length() > 0 && approverName.getTag() != null)
		{
			String userName = HRMCommon.getStringFromCache("user_name");
			cache.putString("MissionApproverName" + userName, approverName.getText().toString());
			cache.putString("MissionApproverID" + userName, approverName.getTag().toString());
		}
			
		// The mission is identified by info's ID and the current user by the cached USERID; the
		// service's result is returned as is.
		Boolean rs = sv.UpdateMission(HRMCache.getSingleton().getString("USERID"),info.getMissionAllowanceID().toString(), strData);
		return rs;
	}

	@Override
	public Boolean onDelete() {
		HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
		// Deletes the mission by info's ID and returns the service's result.
		Boolean rs = sv.DeleteMission(info.getMissionAllowanceID().toString());
		return rs;
	}

	@Override
	public void onDelete_Completed() {
		HRMCache cache = HRMCache.getSingleton();
		String userName = HRMCommon.getStringFromCache("user_name");	
		// The per-user reminder count is decremented, but only when above zero, so it never goes
		// negative.
		int countReminder = cache.getInt(userName + "Count_RemidingMission_Notify");
		if (countReminder > 0)
		{
			countReminder -- ;
			cache.putInt(userName + "Count_RemidingMission_Notify", countReminder);
		}
		blnStartIntent = true;
		Intent formlist = new Intent(this, SuggestMissionActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing SuggestMissionActivity and closes
		// activities above it; finish then closes this one.
		formlist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(formlist);
		finish();
	}

	@Override
	public int checkValidate() {
		// Returns -5 when any required field is empty; the proposed date is not among them.
		if(((EditText)findViewById(R.id.EMissionPlace)).length()==0 ||
		   ((EditText)findViewById(R.id.EMissionGoal)).length()==0 ||
		   anticipatedStartDate.length()==0||
		   anticipatedEndDate.length()==0||
		   expiredDate.length()==0||
		   approverName.length()==0){
		   
			return -5;
		} else {
			// Tags, not button texts, are compared: end against start gives -8 first, then expiry
			// against end gives -9.
			if(HRMCommon.compareDateToDate(anticipatedEndDate.getTag().toString(),anticipatedStartDate.getTag().toString()))
			{
				return -8;
			}
			else if(HRMCommon.compareDateToDate(expiredDate.getTag().toString(),anticipatedEndDate.getTag().toString()))
			{
				return -9;
			}
			// Only when both date checks pass does the base class's validation decide the result.
			return  super.checkValidate();
		} 
	}

	@Override
	public void onSaveCompleted(){
		if(btnDelete != null)
			btnDelete.setVisibility(View.GONE);
		// info, already updated by the picker and onSave, becomes both the selected item and the
		// selected detail.
		HRMCommon.setSelectedItemDetail(info);
        HRMCommon.setSelectedItem(info);
		blnStartIntent = true;
		Intent itent = new Intent("SuggestMissionActivity_Refresh");
		// Local broadcast with action SuggestMissionActivity_Refresh; only receivers registered
		// through LocalBroadcastManager for that action get it.
		LocalBroadcastManager.getInstance(this).sendBroadcast(itent);
		for (int i = 0; i < lstIDE.length; i++) {
			TextView txtValue = (TextView) findViewById(lstID[i]);
			txtValue.setVisibility(View.VISIBLE);
			switch (lstIDE[i]) {
			case R.id.EProposedDate:
			case R.id.EAnticipatedStartDate:
			case R.id.EAnticipatedEndDate:
			case R.id.EExpiredDate:
				Button btnValue = (Button) findViewById(lstIDE[i]);
				btnValue.setVisibility(View.GONE);
				// The read-only views take the edited texts, so money fields show the text as
				// typed rather than through numberFormat.
				txtValue.setText(btnValue.getText());
				break;
			default:
				EditText txtValueE = (EditText) findViewById(lstIDE[i]);
				txtValueE.setVisibility(View.GONE);
				txtValue.setText(txtValueE.getText());
				break;
			}
		}
		// The boxes are disabled again, as after loadData, until the next onEdit.
		chkCar.setEnabled(false);
		chkTicket.setEnabled(false);
		chkHotel.setEnabled(false);		
	}
}
