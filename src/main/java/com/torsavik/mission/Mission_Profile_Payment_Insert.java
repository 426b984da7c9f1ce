/*
 * Adds an expense voucher to the mission allowance currently selected in HRMCommon. onCreate sets
 * up two pickers. One lists all expense items and fills the item name, its ID tag and info. The
 * other is a date dialog that writes its choice back as "d - m - y" text on a button. onSave walks
 * the fields in lstIDE and copies their values into info. It also packs them as "key=value|"
 * pairs, Base64-encodes the pairs and sends them to the service. It counts success when an ID
 * comes back, and saveCompleted then hands info back and closes the form.
 */
package com.torsavik.mission;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.ExpenseItem;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.MissionAllowance;
import com.torsavik.model.MissionVoucher;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.LocalDateTime;
import org.odata4j.core.Guid;

/**
 * The mYear, mMonth and mDay fields hold the date the picker opens on, with the month 0-based as
 * DatePickerDialog uses it. The expenses field holds the list last loaded for the expense dialog,
 * so a click position indexes into it.
 */
public class Mission_Profile_Payment_Insert extends BaseFormDetail {

	EditText EExpenseItemName;
	MissionVoucher info;
	Button voucherDate;
	private int mYear;
	private int mMonth;
	private int mDay;
	ArrayList<Object> expenses;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of these field IDs is the order onSave walks them and adds "key=value|" pairs
		// to the encoded string.
		lstIDE = new int[] { R.id.EExpenseItemName, R.id.EVourcherMoney,
				R.id.EVourcherNumber, R.id.EDescription, R.id.EVourcherDate };
		super.onCreate(savedInstanceState);
		EExpenseItemName = (EditText) findViewById(R.id.EExpenseItemName);
		EExpenseItemName.setOnClickListener(onSelectExpenseType_Click);

		info = new MissionVoucher();
		voucherDate = (Button) findViewById(R.id.EVourcherDate);
		voucherDate.setOnClickListener(onVoucherDate_Click);
		initData();
	}

	/**
	 * Kiêm tra tính hợp lê cua du liêu (CheckValidate)
	 */
	@Override
	public int checkValidate() {

		// An empty expense item name gives -6 and stops the base class checks. Otherwise the base
		// class result is returned.
		return EExpenseItemName.length() == 0 ? -6
				: super.checkValidate();
	}

	/**
	 * Khoi tao ngay thang nam mac dinh
	 * */
	private void initData() {
		// Defaults the picker to today until getTime or a picked date replaces it.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	private void getTime(String strDate) {
		// Parses the button's "d - m - y" text. Splitting on "-" and trimming each part undoes the
		// spaces onDateSet adds. Month 7 becomes index 6. Text that does not give exactly three
		// parts leaves the current fields unchanged.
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
		return R.layout.mission_payment_insert;
	}

	@Override
	public void loadData() {
	}

	@Override
	public Boolean onSave() {
		// Each field ID picks a case that both adds a pair to strInfo and sets the matching
		// property on info.
		HRMServiceController sv = new HRMServiceController(
				HRMCache.getSingleton());
		String strInfo = "";
		EditText txtValueE;
		Button txtDate;
		for (int i = 0; i < lstIDE.length; i++) {
			switch (lstIDE[i]) {
			case R.id.EExpenseItemName:
				txtValueE = (EditText) findViewById(lstIDE[i]);
				// The key sent is ExpenseItemID, taken from the tag that onAlertDialogClick stores
				// with the chosen item.
				strInfo = strInfo.concat("ExpenseItemID=")
						.concat(txtValueE.getTag().toString())
						.concat("|");
				HRMCommon.setProperty(
						info,
						txtValueE.getResources()
								.getResourceEntryName(lstIDE[i]).substring(1),
						txtValueE.getText().toString().trim());
				break;
			case R.id.EVourcherDate:
				txtDate = (Button) findViewById(R.id.EVourcherDate);
				// Only a non-empty date is sent. The "d - m - y" parts are reversed into
				// year-month-day order, both for the string and for a LocalDateTime at midnight.
				if (txtDate != null && txtDate.length() > 0) {
					String[] str = txtDate.getText().toString().trim()
							.split("-");
					strInfo = strInfo.concat("VourcherDate=" + str[2].trim()
							+ "-" + str[1].trim() + "-" + str[0].trim())
							.concat("|");
					LocalDateTime newDate = new LocalDateTime(Integer.valueOf(str[2].trim()), 
							Integer.valueOf(str[1].trim()), Integer.valueOf(str[0].trim()), 0, 0);
					info.setVourcherDate(newDate);
				}
				break;
			case R.id.EVourcherMoney:
				txtValueE = (EditText) findViewById(lstIDE[i]);
				// Thousands separators are removed before sending, so "1,500" is sent as "1500".
				// An empty amount adds no pair.
				if (txtValueE.length() > 0) {
					strInfo = strInfo
							.concat("VourcherMoney=")
							.concat(txtValueE.getText().toString()
									.replace(",", "").trim())
							.concat("|");
					HRMCommon.setProperty(info, "VourcherMoney", txtValueE
							.getText().toString().replace(",", "").trim());
				}

				break;
			default:
				txtValueE = (EditText) findViewById(lstIDE[i]);
				strInfo = strInfo
						.concat(txtValueE.getResources()
								.getResourceEntryName(lstIDE[i]).substring(1))
						.concat("=")
						.concat(txtValueE.getText().toString())
						.concat("|");
				HRMCommon.setProperty(
						info,
						txtValueE.getResources()
								.getResourceEntryName(lstIDE[i]).substring(1),
						txtValueE.getText().toString().trim());
				break;
			}
		}

		// Drops the trailing "|" left by the last pair before encoding. This needs strInfo to be
		// non-empty, which the expense item case always ensures.
		strInfo = HRMCommon.EncodeBase64(strInfo.substring(0,
				strInfo.length() - 1));
		MissionAllowance mission = (MissionAllowance) HRMCommon
				.getSelectedItem();
		String id = sv.insertExpenseItemVoucher(HRMCache.getSingleton()
				.getString("USERID"), mission.getMissionAllowanceID().toString(), strInfo);
		Boolean b;
		// A non-null ID from the service counts as success and is stored on info for the caller.
		if (id != null) {
			info.setExpenseItemVoucherID(Guid.fromString(id));
			b = true;
		} else {
			b = false;
		}
		return b;
	}

	@Override
	public void saveCompleted(Boolean result) {
		// On success, info is published as the selected detail and result code 1 is set before the
		// form finishes.
		if (result) {
			HRMCommon.setSelectedItemDetail(info);
			Intent back = new Intent();
			setResult(1, back);
			finish();
			HRMCommon.ShowNotifation(EExpenseItemName.getContext(),
					"Thêm thành công.");
		} else {
			HRMCommon.ShowNotifation(
					EExpenseItemName.getContext(),
					"Thêm thất bại, vui lòng thử lại.");
		}

	}

	// -------------------------------------------------------------------------------------
	//
	// ---------------------------------Các sự kiện
	// click---------------------------
	//
	// --------------------------------------------------------------------------------------
	/**
	 * Them moi Khoan chi : lấy thời gian chi
	 */
	private View.OnClickListener onVoucherDate_Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the picker on the date shown on the button. Text that cannot be parsed lands
			// in the catch block, which logs the error and shows a generic message.
			try {

				// Lay ngay dang hien thi lam ngay mac dinh
				getTime(voucherDate.getText().toString().trim());
				// goi sư kien mo dialog len de chon ngay
				DatePickerDialog tpd = new DatePickerDialog(v.getContext(),
						mDateSetListener, mYear, mMonth, mDay);
				tpd.show();
			} catch (Exception e) {
				MISALogManager.writeLog(new Object() {
						}.getClass().getEnclosingClass().getSimpleName()
						+ "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(
						v.getContext(),
						v.getResources().getString(R.string.Error));
			}
		}
	};

	/**
	 * Them moi Khoan chi : hien thi ngay tháng nam stop thoi gian khi
	 * user chon
	 * */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Stores the picked date so the next opening starts from it. It then shows the month
			// 1-based, for example index 6 as 7.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			// Hien thi ngay len textview ve ngày tháng nam hien tai
			voucherDate.setText(String.valueOf(mDay) + " - "
					+ String.valueOf(mMonth + 1) + " - " + String.valueOf(mYear));
		}
	};

	/**
	 * Them moi Khoan chi : lấy loại khoan chi
	 * */
	private View.OnClickListener onSelectExpenseType_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// Reloads every expense item on each click and keeps the list in expenses.
				// onAlertDialogClick looks up the tapped row in that list.
				HRMDataController data = new HRMDataController();
				expenses = data.getAllExpenseItem();

				AlertDialog.Builder builder = new AlertDialog.Builder(
						v.getContext());
				View customTitle = View.inflate(v.getContext(),
						R.layout.header_dialog, null);
				((TextView) customTitle.findViewById(R.id.txtDialogHeader))
						.setText("Khoản chi");
				builder.setCustomTitle(customTitle);
				ExpenseAdapter adter = new ExpenseAdapter(v.getContext());
				adter.setListItem(expenses);
				// Passes the current name so the adapter can mark the matching row. The -1 below
				// means no row is preselected by index.
				adter.strSelectedName = EExpenseItemName.getText().toString();
				builder.setSingleChoiceItems(adter, -1, onAlertDialogClick);
				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception e) {
				MISALogManager.writeLog(new Object() {
						}.getClass().getEnclosingClass().getSimpleName()
						+ "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon
						.ShowNotifation(
								v.getContext(),
								v.getResources().getString(R.string.Error));
			}

		}
	};

	/**
	 * Them moi Khoan chi : chon loại xong stop lại dialog
	 */
	private DialogInterface.OnClickListener onAlertDialogClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int position) {
			try {
				// hiển thị details lên
				dialog.cancel();
				EExpenseItemName
						.setTag(((ExpenseItem) expenses.get(position)).getExpenseItemID()
								.toString());
				EExpenseItemName.setText(((ExpenseItem) expenses.get(position))
						.getExpenseItemName());
				info.setExpenseItemID(Guid.fromString(EExpenseItemName.getTag()
						.toString()));

			} catch (Exception e) {

				MISALogManager.writeLog(new Object() {
						}.getClass().getEnclosingClass().getSimpleName()
						+ "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				Log.w("onAlertDialogClick", e.toString());
			}
		}
	};

	// -------------------------------------------------------------------------------------
	//
	// ---------------------------------Các lớp adapter---------------------------
	//
	// --------------------------------------------------------------------------------------
	@Override
	public Object onLoadDetail() {
		return null;
	}

	@Override
	public void fillDataToForm(Object obj) {

	}

	/**
	 * Them moi Khoan chi : set có lua chon cho combobox
	 * */
	class ExpenseAdapter extends MISAAdapter {
		TextView txtItem;
		public String strSelectedName;

		public ExpenseAdapter(Context context) {
			super(context);
		}

		@Override
		public View getLayout(Object msv, View myview, int position) {
			// Reuses the row view when one is passed in and inflates a new one only when none
			// exists.
			if (myview == null) {
				myview = m_Inflater.inflate(R.layout.item_spinner, null);
			}
			ExpenseItem opp = (ExpenseItem) msv;
			txtItem = (TextView) myview.findViewById(R.id.spItem);
			txtItem.setText(opp.getExpenseItemName());
			txtItem.setTag(opp.getExpenseItemID().toString());
			// The check mark shows only when the row name equals the current selection, ignoring
			// case. Every other row hides it but keeps its space.
			if (strSelectedName != null
					&& strSelectedName.toLowerCase().equals(
							opp.getExpenseItemName().toLowerCase())) {
				((ImageView) myview.findViewById(R.id.imgCheckStage))
						.setVisibility(View.VISIBLE);
			} else {
				((ImageView) myview.findViewById(R.id.imgCheckStage))
						.setVisibility(View.INVISIBLE);
			}
			return myview;
		}

		@Override
		public ArrayList<Object> getData() {
			return new ArrayList<Object>();
		}

	}

}
