package com.torsavik.ess;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.AttendanceType;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Form for filing an absence request. The fields are packed into one pipe-separated "Key=Value"
 * string, Base64-encoded and sent with CreateNewAttendance. Most fields keep the display text in
 * the view and the ID or machine value in its tag.
 */
public class Essdayoff_CreateAbsense extends BaseFormDetail {
	/** Đối tượng lưu các lý do nghỉ */
	ArrayList<Object> rels;
	/** Lý do nghỉ */
	TextView selectReason;
	/** Chọn người quản ý */
	TextView selectManager;
	/** Chọn người thay thế */
	TextView selectSubstitute;
	/** Ghi chú */
	EditText txtNote;
	/** Button chọn ngày từ */
	Button btnSelectFromDate;
	/** Button chọn thời gian từ */
	Button btnSelectFromTime;
	/** Button chọn ngày đến */
	Button btnSelectToDate;
	/** Button chọn thời gian đến */
	Button btnSelectToTime;
	/** Tổng só ngày nghỉ */
	EditText txtQuantityDayoff;
	/** Bộ nhớ đệm dữ liệu */
	HRMCache cache;
	/** Lưu tên hiện tại chứng thư đăng nhập */
	String userName;
	/** Hiển thị danh sách người liên quan nhận mail */
	TextView selectconcern;
	/** Các dòng chọn người quản lý, người thay thế, lý do nghỉ, người liên quan */
	TableRow lnselectManager, lnselectSubstitute, lnselectReason,lnselectconcern;
	/** Định nghĩa mã vào điền tên người báo báo */
	final int selectReporter = 1;
	/** Định nghĩa mã vào điền tên người thay thế */
	final int substitute = 2;
	/** Định nghĩa mã vào điền tên người mail đến */
	final int selectconcernName = 11;

	/*************************************************
	 * @see com.torsavik.framework.BaseFormDetail#onCreate(android.os.Bundle)
	 *****************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set null người liên quan
		HRMCommon.dataOrigin = null;
		// Clear the static contact list so a previous form's "concerned people" selection is not
		// shown here or sent by onSave.
		HRMCommon.lstContact = null;
		// Trổ trỏ đến các control
		txtQuantityDayoff = (EditText) findViewById(R.id.txtQuantityDayoff);
		txtNote = (EditText) findViewById(R.id.txtNote);
		lnselectSubstitute = (TableRow) findViewById(R.id.lnselectSubstitute);
		lnselectManager = (TableRow) findViewById(R.id.lnselectManager);
		lnselectReason = (TableRow) findViewById(R.id.lnselectReason);
		lnselectconcern = (TableRow) findViewById(R.id.lnconcernName);
		selectSubstitute = (TextView) findViewById(R.id.selectSubstitute);
		// Set onclick click chuyển sang activity select người thay thế
		lnselectSubstitute.setOnClickListener(onSelectObject);
		selectManager = (TextView) findViewById(R.id.selectManager);
		// Set onclick click chuyển sang activity select người quản lý
		lnselectManager.setOnClickListener(onSelectObject);
		selectconcern = (TextView) findViewById(R.id.concernName);
		// Set onclick click chuyển sang activity select người mail đến
		lnselectconcern.setOnClickListener(onSelectObject);
		selectReason = (TextView) findViewById(R.id.selectReason);
		// Set onclick click mở dialog chọn lý do nghỉ
		lnselectReason.setOnClickListener(onSelectAttendanceType);
		btnSelectToDate = (Button) findViewById(R.id.btnSelectToDate);
		btnSelectToDate.setOnClickListener(onSelectDateTime);
		btnSelectToTime = (Button) findViewById(R.id.btnSelectToTime);
		btnSelectToTime.setOnClickListener(onSelectDateTime);
		btnSelectFromDate = (Button) findViewById(R.id.btnSelectFromDate);
		btnSelectFromDate.setOnClickListener(onSelectDateTime);
		btnSelectFromTime = (Button) findViewById(R.id.btnSelectFromTime);
		btnSelectFromTime.setOnClickListener(onSelectDateTime);
		// Load dữ liệu vào các control cho dộng
		initData();
	}

	/*************************************************
	 * Mục đích: Lấy giá trị trả về từ các activity mở lên<br />
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 ****************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result, such as when the picker is backed out of, leaves every field unchanged.
		if (data != null) {
			switch (requestCode) {
			// Mã vào chọn người quản lý
			case selectReporter:
				// Result code 1 means a person was picked. The name is shown as text and USERID
				// goes into the tag, which onSave sends.
				if (resultCode == 1) {
					selectManager.setText(data.getExtras().getString(
							"USER_FULLNAME"));
					selectManager.setTag(data.getExtras().getString("USERID"));
				}
				break;
			// Mã vào chọn ngưởi thay thế
			case substitute:
				if (resultCode == 1) {
					selectSubstitute.setText(data.getExtras().getString(
							"USER_FULLNAME"));
					selectSubstitute
							.setTag(data.getExtras().getString("USERID"));
				}
				break;
			// Mã vào chọn người mail đến
			case selectconcernName:
				if (resultCode == 1) {
					// Gán giá trị đã chọn cho danh sách người đã chọn
					String lstConcernName = "";
					// SelectMultiContact fills the static HRMCommon.lstContact, so it is read here
					// rather than from the intent. Every name gets a trailing ";", e.g. "A;B;".
					for (int i = 0; i < HRMCommon.lstContact.size(); i++) {
						lstConcernName += HRMCommon.lstContact.get(i)
								.getFullName() + ";";
					}
					selectconcern.setText(lstConcernName);
				}
				break;
			default:
				break;
			}
		}
	}

	/*************************************************
	 * Mục đích: Xử lý sự kiện khi click vào button select<br />
	 ***************************************************/
	private OnClickListener onSelectObject = new OnClickListener() {

		public void onClick(View v) {
			try {
				switch (v.getId()) {
				// Trường hợp chọn người thay thế
				case R.id.lnselectSubstitute:
					blnStartIntent = true;
					Intent selectcon = new Intent(v.getContext(),select_contact.class);
					startActivityForResult(selectcon, substitute);

					break;
				// Trường hợp chọn người quản lý
				case R.id.lnselectManager:
					blnStartIntent = true;
					Intent selectman = new Intent(v.getContext(),select_contact.class);
					startActivityForResult(selectman, selectReporter);
					break;
				// Trường hợp chọn người mail đến
				case R.id.lnconcernName:
					blnStartIntent = true;
					Intent concernName = new Intent(v.getContext(),SelectMultiContact.class);
					startActivityForResult(concernName, selectconcernName);
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				MISALogManager.writeLog(this.getClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources()
						.getString(R.string.Error));
			}

		}
	};
	/** Button chọn lý do */
	private OnClickListener onSelectAttendanceType = new OnClickListener() {

		public void onClick(final View v) {
			try {
				HRMDataController data = new HRMDataController();
				// The list is reloaded each time the dialog opens. onAlertDialogClick indexes rels
				// by position, so the adapter must be given this same list.
				rels = data.getAttendanceType();
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						v.getContext());
				View viewheader = View.inflate(v.getContext(),
						R.layout.header_dialog, null);
				TextView headerTitle = (TextView) viewheader
						.findViewById(R.id.txtDialogHeader);
				headerTitle.setText("Lý do nghỉ");
				builder.setCustomTitle(viewheader);
				final AttendanceTypeAdapter adter = new AttendanceTypeAdapter(
						v.getContext());
				adter.setListItem(rels);
				adter.strSelectedName = selectReason.getText().toString();
				// -1 means the builder preselects no row.
				builder.setSingleChoiceItems(adter, -1, onAlertDialogClick);
				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception ex) {
				MISALogManager.writeLog(this.getClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources()
						.getString(R.string.Error));
			}

		}
	};
	/*************************************************
	 * Mục đích: Xử lý sự kiện khi chọn một lý do nghỉ<br />
	 * 
	 ******************************************************/
	private android.content.DialogInterface.OnClickListener onAlertDialogClick = new android.content.DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int position) {
			try {
				// Close on the first tap, so one click selects.
				dialog.cancel();
				// The tag holds the reason ID that onSave sends; the text holds only the name.
				selectReason.setTag(((AttendanceType) rels.get(position)).getAttendanceTypeID().toString());
				selectReason.setText(((AttendanceType) rels.get(position)).getAttendanceTypeName());
			} catch (Exception ex) {
				MISALogManager.writeLog(this.getClass().getSimpleName() + "."
						+ new Object() {
				}.getClass().getEnclosingMethod().getName(), ex);
				Log.w("onAlertDialogClick", ex.toString());
			}
		}
	};

	/*************************************************
	 * @see com.torsavik.framework.BaseFormDetail#getFormDetail()
	 ***************************************************/
	@Override
	public Integer getFormDetail() {
		return R.layout.ess_dayoff_createabsense;
	}

	/*************************************************
	 * @see com.torsavik.framework.BaseFormDetail#onLoadDetail()
	 ****************************************************/
	@Override
	public Object onLoadDetail() {
		return null;
	}

	/*************************************************
	 * @see com.torsavik.framework.BaseFormDetail#loadData()
	 ****************************************************/
	@Override
	public void loadData() {

	}

	/*************************************************
	 * @see com.torsavik.framework.BaseFormDetail#fillDataToForm(java.lang.Object)
	 ****************************************************/
	@Override
	public void fillDataToForm(Object obj) {

	}

	/*************************************************
	 * @see com.torsavik.framework.BaseFormDetail#onSave()
	 ****************************************************/
	@Override
	public Boolean onSave() {
		// chuỗi lưu ơ database
		String strData = "";
		// Every tag read here must be non-null. Tags are set by initData, the pickers or the cache
		// restore, and a null tag throws here. Dates are unpadded "year-M-d". From time is "8:00"
		// by default but "H:m:00" once picked, e.g. 9:05 gives "9:5:00".
		strData += "FromDate=" + btnSelectFromDate.getTag().toString() + " "
				+ btnSelectFromTime.getTag().toString() + "|";
		strData += "ToDate=" + btnSelectToDate.getTag().toString() + " "
				+ btnSelectToTime.getTag().toString() + "|";
		strData += "SubstituteID=" + selectSubstitute.getTag().toString() + "|";
		strData += "SubstituteName=" + selectSubstitute.getText().toString()
				+ "|";
		strData += "AbsentDayNo=" + txtQuantityDayoff.getText().toString()
				+ "|";
		strData += "ReportToID=" + selectManager.getTag().toString() + "|";
		strData += "ReportToName=" + selectManager.getText().toString() + "|";
		// kiểm tra đã chọn liệt sách người liên quan chưa
		if (HRMCommon.lstContact != null && HRMCommon.lstContact.size() > 0) {
			String listRelationShipID = "";
			String ListRelationShipName = "";
			// Lặp danh sách người liên quan
			for (int i = 0; i < HRMCommon.lstContact.size(); i++) {
				listRelationShipID += HRMCommon.lstContact.get(i)
						.getEmployeeID() + ";";
				ListRelationShipName += HRMCommon.lstContact.get(i)
						.getFullName() + ";";
			}
			// Drop the trailing ";". The size check above ensures at least one entry, e.g.
			// "12;34;" becomes "12;34".
			listRelationShipID = listRelationShipID.substring(0,
					listRelationShipID.length() - 1);
			ListRelationShipName = ListRelationShipName.substring(0,
					ListRelationShipName.length() - 1);
			strData += "ListRelationShipID=" + listRelationShipID + "|";
			strData += "ListRelationShipName=" + ListRelationShipName + "|";
		}
		// Description is the last pair and has no trailing "|".
		strData += "AttendanceTypeID="
				+ selectReason.getTag().toString() + "|";
		strData += "Description=" + txtNote.getText().toString();
		HRMServiceController sv = new HRMServiceController(HRMCache
				.getSingleton());
		// Encode lại
		strData = HRMCommon.EncodeBase64(strData);
		// lưu vào datacache
		cache.putString("AttendanceReasonName" + userName , selectReason.getText().toString());
		cache.putString("AttendanceReasonID" + userName , selectReason.getTag().toString());
		cache.putString("AttendanceReportName" + userName, selectManager.getText().toString());
		cache.putString("AttendanceReportID" + userName, selectManager.getTag().toString());
		cache.putString("SubstituteName" + userName, selectSubstitute.getText().toString());
		cache.putString("SubstituteID" + userName, selectSubstitute.getTag().toString());
		return	sv.CreateNewAttendance(HRMCache.getSingleton().getString("USERID"),
				strData, "");
		
	}

	/*************************************************
	 * Mục đích: Kiểm tra form có lỗi không<br />
	 * 
	 * @return: mã kết quả kiểm tra
	 ****************************************************/
	@Override
	public int checkValidate() {
		// Only the visible text lengths are checked; the tags are not. -5 means a required field
		// is empty.
		if (btnSelectToDate.length() == 0 || btnSelectFromDate.length() == 0
				|| txtQuantityDayoff.length() == 0
				|| selectSubstitute.length() == 0
				|| selectManager.length() == 0
				|| selectReason.length() == 0
				|| btnSelectFromTime.length() == 0
				|| btnSelectToTime.length() == 0) {
			return -5;
		} else {
			// Only the date tags are compared; times are ignored. -10 comes from the date
			// comparison and prevents the request from being sent.
			if (HRMCommon.compareDateToDate(btnSelectToDate.getTag().toString(),btnSelectFromDate.getTag().toString())) {
				return -10;
			} else {
				return super.checkValidate();
			}
		}
	};

	/*************************************************
	 * @see com.torsavik.framework.BaseFormDetail#saveCompleted(java.lang.Boolean)
	 ****************************************************/
	@Override
	public void saveCompleted(Boolean result) {
		HRMCache ca = HRMCache.getSingleton();
		String userName = HRMCommon.getStringFromCache("user_name");
		if (result) {
			// -1 from the cache means no counter exists yet, so counting starts at 0. The key is
			// per user name.
			int count = ca.getInt(userName+"CountPendingAbsenseNotify");
			if (count == -1) count = 0; 
			ca.putInt(userName+"CountPendingAbsenseNotify", count + 1);
			HRMCommon.ShowNotifation(btnSelectFromDate.getContext(),
					"Thêm thành công.");
			// Close only on success, so a failed request can be retried from the same form.
			finish();
		} else {
			HRMCommon.ShowNotifation(btnSelectFromDate.getContext(),
					"Cập nhật thất bại, vui lòng thử lại.");
		}
	}

	// Định nghĩa loại button
	static int DATE_DIALOG_ID = 0;
	/**
	 * These values are shared by all four pickers. After a From date is picked, the To date picker
	 * opens on that same date. The time pickers reparse their own button text before opening.
	 */
	private int mYear, mMonth, mDay, mHour, mMinute;

	/*************************************************
	 * Mục đích: Load dữ liệu cho các textbox<br />
	 ****************************************************/
	private void initData() {
		// get dữ liệu trong database
		cache = HRMCache.getSingleton();
		// Lấy ngày hiện tại
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		// Set ngày hiện tại
		String day = String.valueOf(mDay);
		// Display text is padded "dd-MM-yyyy", but the tag is unpadded "year-M-d". For example,
		// day 5 of month 3 shows "05-03-…" and is tagged "…-3-5". Calendar months start at 0,
		// hence the +1.
		if (day.length() == 1)
			day = "0" + day;
		// Set tháng tháng hiện tại
		String month = String.valueOf(mMonth + 1);
		if (month.length() == 1)
			month = "0" + month;
		btnSelectFromDate.setText(day + "-" + month + "-" + String.valueOf(mYear));
		btnSelectFromDate.setTag(String.valueOf(mYear) + "-" + String.valueOf(mMonth + 1) + "-"+ String.valueOf(mDay));
		// Set thời gian mặc định
		btnSelectFromTime.setText("08:00");
		// The default tag has no seconds, unlike a picked time.
		btnSelectFromTime.setTag("8:00");
		// lấy tên tài khoản đăng nhập hiện tại
		userName = HRMCommon.getStringFromCache("user_name");
		// load dữ liệu người quản lý, người thay thế , lý do nghỉ từ lần trước
		if (cache.getString("AttendanceReportID" + userName) != null) {
			selectManager.setText(cache.getString("AttendanceReportName" + userName));
			selectManager.setTag(cache.getString("AttendanceReportID" + userName));
		}
		if (cache.getString("AttendanceReasonID" + userName) != null) {
			selectReason.setText(cache.getString("AttendanceReasonName" + userName));
			selectReason.setTag(cache.getString("AttendanceReasonID" + userName));
		}
		if (cache.getString("SubstituteID" + userName) != null) {
			selectSubstitute.setText(cache.getString("SubstituteName" + userName));
			selectSubstitute.setTag(cache.getString("SubstituteID" + userName));
		}
	}

	/*************************************************
	 * Mục đích: xử lý sự kiện khi chọn ngày và giờ<br />
	 *************************************************/
	private OnClickListener onSelectDateTime = new OnClickListener() {

		public void onClick(View v) {
			try {
				// Record which button opened the dialog. The shared date and time listeners switch
				// on this value. It is static, so all instances of the form share it.
				DATE_DIALOG_ID = v.getId();
				switch (v.getId()) {
				// Nếu chọn ngày từ : mở lên dialog chọn ngày từ
				case R.id.btnSelectFromDate:
					new DatePickerDialog(v.getContext(), mDateSetListener,
							mYear, mMonth, mDay).show();
					break;
				//Nếu chọn ngày đến: mở lên dialog chọn ngày đến
				case R.id.btnSelectToDate:
					new DatePickerDialog(v.getContext(), mDateSetListener,
							mYear, mMonth, mDay).show();
					break;
				// Nếu chọn giờ từ : mở lên dialog chọn giờ từ
				case R.id.btnSelectFromTime:
					if (btnSelectFromTime.getText().length() > 0) {
						String[] str = btnSelectFromTime.getText().toString()
								.split(":");
						// "08:00" splits into 8 and 0. Non-numeric text makes parseInt throw,
						// which is caught below and shown as an error.
						if (str != null && str.length > 1) {
							mHour = Integer.parseInt(str[0]);
							mMinute = Integer.parseInt(str[1]);
						}
					}
					new TimePickerDialog(v.getContext(), mTimeSetListener,
							mHour, mMinute, false).show();
					break;
				// Nếu chọn giờ đến : mở lên dialog chọn giờ đến
				case R.id.btnSelectToTime:
					if (btnSelectToTime.getText().length() > 0) {
						String[] str = btnSelectToTime.getText().toString()
								.split(":");
						if (str != null && str.length > 1) {
							mHour = Integer.parseInt(str[0]);
							mMinute = Integer.parseInt(str[1]);
						}
					}
					new TimePickerDialog(v.getContext(), mTimeSetListener,
							mHour, mMinute, false).show();
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				MISALogManager.writeLog(this.getClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources()
						.getString(R.string.Error));
			}

		}
	};
	// Định nghĩa sự kiện khi chọn ngày
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Keep the picked date so the next date picker opens on it.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// cập nhật hiển thị cho các textbox
			switch (DATE_DIALOG_ID) {
			// Chọn ngày từ
			case R.id.btnSelectFromDate:
				btnSelectFromDate.setText(HRMCommon.getStringDate(mDay,
						(mMonth + 1), mYear));
				btnSelectFromDate.setTag(String.valueOf(mYear) + "-"
						+ String.valueOf(mMonth + 1) + "-"
						+ String.valueOf(mDay));
				break;
			// chọn ngày đến
			case R.id.btnSelectToDate:
				btnSelectToDate.setText(HRMCommon.getStringDate(mDay,
						(mMonth + 1), mYear));
				btnSelectToDate.setTag(String.valueOf(mYear) + "-"
						+ String.valueOf(mMonth + 1) + "-"
						+ String.valueOf(mDay));
				// set mặc định giờ đến là 5h30
				btnSelectToTime.setText(String.valueOf(17) + ":"
						+ String.valueOf(30));
				btnSelectToTime.setTag(String.valueOf(17) + ":30");
				break;
			}
		}
	};

	// dfinition sự kiện khi chọn thời gian
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Keep the picked time so the next time picker starts from it, unless that button's
			// text overrides it.
			mMinute = minute;
			mHour = hourOfDay;
			// cập nhật hiển thị cho các textbox
			switch (DATE_DIALOG_ID) {
			// Cập nhật nếu chọn giờ từ
			case R.id.btnSelectFromTime:
				btnSelectFromTime.setText(HRMCommon.getStringTime(mHour,
						mMinute));
				btnSelectFromTime.setTag(String.valueOf(mHour) + ":"
						+ String.valueOf(mMinute) + ":00");
				break;
			// Cập nhật nếu chọn giờ đến
			case R.id.btnSelectToTime:
				btnSelectToTime.setText(HRMCommon.getStringTime(mHour, mMinute));
				btnSelectToTime.setTag(String.valueOf(mHour) + ":"
						+ String.valueOf(mMinute) + ":00");
				break;
			default:
				break;
			}
		}
	};
}
