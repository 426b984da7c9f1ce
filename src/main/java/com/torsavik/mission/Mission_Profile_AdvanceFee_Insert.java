/*
 * Form that creates one expense line for the mission allowance held as HRMCommon's selected item.
 * Tapping the item-name field opens a dialog of expense items from the data controller, and the
 * choice fills the field, its tag and info's item ID. A change to the number or unit cost refills
 * the amount with their product, and so does a "SetValueFoAmount" broadcast. onSave reads the
 * fields into info and into an encoded "Name=value|" string for the insert service. saveCompleted
 * then stores info as the shared selected detail and closes with result code 1.
 */
package com.torsavik.mission;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.HRMEditTextMoney;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.ExpenseItem;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.MissionAllowance;
import com.torsavik.model.MissionExpense;

import java.util.ArrayList;

import org.odata4j.core.Guid;

public class Mission_Profile_AdvanceFee_Insert extends BaseFormDetail {
	EditText EExpenseItemName;
	HRMEditTextMoney EUnitCost, EAmount,ENumber;

	/**
	 * Created empty in onCreate and filled in steps: the dialog sets its item ID, onSave sets the
	 * other properties, and a successful insert sets the new record ID.
	 */
	MissionExpense info;
	/**
	 * Reloaded each time the dialog opens; onAlertDialogClick indexes it with the clicked
	 * position, so it has to be the same list the adapter shows.
	 */
	ArrayList<Object> expenses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onSave walks these IDs in this order, so the encoded string lists the fields in the same
		// order; each resource name minus its first letter is used as the property name, e.g.
		// EUnitCost gives UnitCost.
		lstIDE = new int[] { R.id.EExpenseItemName, R.id.EUnitExpense,
				R.id.EDescription, R.id.EAmount, R.id.ENumber,
				R.id.EUnitCost};

		super.onCreate(savedInstanceState);
		ENumber = (HRMEditTextMoney) findViewById(R.id.ENumber);
		EUnitCost = (HRMEditTextMoney) findViewById(R.id.EUnitCost);
		EAmount = (HRMEditTextMoney) findViewById(R.id.EAmount);
		EExpenseItemName = (EditText) findViewById(R.id.EExpenseItemName);
		EExpenseItemName.setOnClickListener(onSelectExpenseType_Click);
		// Only number and unit cost drive the product; the amount hook is null, so an amount typed
		// by hand is kept and never recomputed.
		ENumber.onAfterMoneyChanged = onUpdateAmountValue;
		EUnitCost.onAfterMoneyChanged = onUpdateAmountValue;
		EAmount.onAfterMoneyChanged = null;
		info = new MissionExpense();
		

	}
	/**
	 * Runs only when both inputs have text. Thousands separators are stripped before parsing, e.g.
	 * "1,500" and "2" give 1500 × 2 = 3000, which is passed through HRMCommon.numberFormat into
	 * EAmount.
	 */
	private HRMEditTextMoney.IAfterTextChanged onUpdateAmountValue = new HRMEditTextMoney.IAfterTextChanged() {

		@Override
		public void dosomethingAfterChanged() {
			if (ENumber.length() > 0 && EUnitCost.length() > 0) {
				String strNumber = ENumber.getText().toString(),strUnitCost = EUnitCost.getText().toString();
				
				Double amount = Double.valueOf(strNumber.replace(",",""))* Double.valueOf(strUnitCost.replace(",",""));
				EAmount.setText(HRMCommon.numberFormat(amount));
			}
		}
	};

	@Override
	protected void onResume()
	{
		IntentFilter filter = new IntentFilter("SetValueFoAmount");
		// Registered on resume but removed only in onDestroy, so broadcasts still arrive while
		// this form is paused or stopped. The registration of an earlier resume is replaced.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(onReceiver);
		LocalBroadcastManager.getInstance(this).registerReceiver(onReceiver, filter);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {

		LocalBroadcastManager.getInstance(this).unregisterReceiver(onReceiver);
		super.onDestroy();
	}
	//Update giá trị cho ô sau khi chuyển đổi đơn vị tính
	private BroadcastReceiver onReceiver = new BroadcastReceiver() {

		// Repeats the product of onUpdateAmountValue when the broadcast arrives; the intent's
		// extras are not read, only the current text of the two fields.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ENumber.length() > 0 && EUnitCost.length() > 0) {
				String strNumber = ENumber.getText().toString();
				String strUnitCost = EUnitCost.getText().toString();
				Double amount = Double.valueOf(strNumber.replace(",","")) * Double.valueOf(strUnitCost.replace(",",""));
				EAmount.setText(HRMCommon.numberFormat(amount));
			}
		};
	};

	@Override
	public Integer getFormDetail() {

		return R.layout.mission_advancefeeinfo_insert;
	}

	/**
	 * Nothing is loaded, so the form always opens blank.
	 */
	@Override
	public void loadData() {
		

	}

	/**
	 * Returns true only when the insert service gives back a non-empty ID. Trace: item "Taxi",
	 * description "x", amount "3,000", number "2" and unit cost "1,500" build
	 * "ExpenseItemName=Taxi|ExpenseItemID=<tag>|UnitExpense=...|Description=x|Amount=3000|Number=2|UnitCost=1500|",
	 * whose last pipe is cut before Base64 encoding.
	 */
	@Override
	public Boolean onSave() {
		HRMServiceController sv = new HRMServiceController(HRMCache
				.getSingleton());
		// Khởi tạo object Info để lưu trữ thông tin khi save
		String strInfo = "";
		// Duyệt qua từng IDE để lấy giá trị tương ứng đưa vào info để lưu
		for (int i = 0; i < lstIDE.length; i++) {
			switch (lstIDE[i]) {
			case R.id.EExpenseItemName:
				// The ID written here is the tag that onAlertDialogClick set when an item was
				// chosen.
				EditText txtValueE = (EditText) findViewById(lstIDE[i]);
				strInfo = strInfo.concat("ExpenseItemName=")
						.concat(txtValueE.getText().toString()).concat("|")
						.concat("ExpenseItemID=")
						.concat(txtValueE.getTag().toString()).concat("|");
				// Hàm dùng chung của class HRMCommon dùng set giá trị vào info
				HRMCommon.setProperty(
						info,
						txtValueE.getResources().getResourceEntryName(
								lstIDE[i]).substring(1), txtValueE.getText()
								.toString().trim());
				break;
				
			case R.id.ENumber:
			case R.id.EUnitCost:
			case R.id.EAmount:
				EditText txtValueET = (EditText) findViewById(lstIDE[i]);
				// An empty numeric field is left out of both the string and info; commas are
				// removed, so the service receives plain digits.
				if (txtValueET.length() > 0) {
					strInfo = strInfo.concat(txtValueET.getResources().getResourceEntryName(lstIDE[i]).substring(1)) .concat("=").concat(txtValueET.getText().toString().replace(",",  "").trim()).concat("|");
					HRMCommon.setProperty(
							info,
							txtValueET.getResources().getResourceEntryName(
									lstIDE[i]).substring(1), txtValueET
									.getText().toString().replace(",", "")
									.trim());
				}
				break;
			default:
				// Set giá trị: tên cột = giá trị|
				EditText editText = (EditText) findViewById(lstIDE[i]);
				// Other fields are always written, even when empty. The string gets the untrimmed
				// text, while info gets the trimmed one.
				strInfo = strInfo.concat(editText.getResources()
						.getResourceEntryName(lstIDE[i]).substring(1)) .concat("=").concat(editText.getText().toString()) .concat("|");
				HRMCommon.setProperty(
						info,
						editText.getResources().getResourceEntryName(lstIDE[i])
								.substring(1), editText.getText().toString()
								.trim());

				break;
			}

		}

		// Loại bỏ phần tử thừa là dấu | ở cuối
		strInfo = HRMCommon
				.EncodeBase64(strInfo.substring(0, strInfo.length() - 1)); // mã hóa base64
		MissionAllowance mission = (MissionAllowance) HRMCommon
				.getSelectedItem();
		String strResultID = sv.insertMissionExpense(HRMCache.getSingleton()
				.getString("USERID"), mission.getMissionAllowanceID()
				.toString(), strInfo);

		Boolean b = false;
		if (strResultID != null && strResultID.length() > 0) {
			// The returned string is parsed as a Guid, so the item handed back to the list carries
			// its new ID.
			info.setMissionAllowanceExpenseItemID(Guid.fromString(strResultID));
			b = true;
		}
		return b;
	}

	@Override
	public void saveCompleted(Boolean result) {
		// setResult is called before finish so that the caller receives code 1 with an empty
		// Intent.
		if (result) {
			HRMCommon.setSelectedItemDetail(info);
			blnStartIntent = true;
			Intent back = new Intent();
			setResult(1, back);
			finish();
			HRMCommon.ShowNotifation(EExpenseItemName.getContext(),
					"Thêm thành công.");
		} else {
			HRMCommon.ShowNotifation(EExpenseItemName.getContext(),
					"Thêm thất bại, vui lòng thử lại.");
		}
	}

	
	/**
	 * Reloads the expense items on every tap and opens a single-choice dialog over them. The -1
	 * leaves no radio row checked, while the adapter marks the row whose name matches the field's
	 * current text.
	 */
	private View.OnClickListener onSelectExpenseType_Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				HRMDataController data = new HRMDataController();
				expenses = data.getAllExpenseItem();

				AlertDialog.Builder builder = new AlertDialog.Builder(
						v.getContext());

				View view = View.inflate(v.getContext(),
						R.layout.header_dialog, null);
				TextView txtheader = (TextView) view
						.findViewById(R.id.txtDialogHeader);
				txtheader.setText("Khoản chi");
				builder.setCustomTitle(view);

				ExpenseAdapter adter = new ExpenseAdapter(v.getContext());
				adter.setListItem(expenses);
				adter.strSelectedName = EExpenseItemName.getText().toString();

				builder.setSingleChoiceItems(adter, -1, onAlertDialogClick);
				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception e) {
				// The two anonymous Object subclasses are used only to build the log label from
				// reflection. Any failure also shows the generic error string.
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod()
								.getName(), e);
				HRMCommon.ShowNotifation(v.getContext(),
						v.getResources().getString(R.string.Error));
			}

		}
	};

	private android.content.DialogInterface.OnClickListener onAlertDialogClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int pos) {
			try {
				// The dialog is cancelled first. pos indexes expenses, the same list the adapter
				// was given, and supplies the item's ID for the tag and its name for the text.
				dialog.cancel();
				EExpenseItemName.setTag(((ExpenseItem) expenses.get(pos))
						.getExpenseItemID().toString());
				EExpenseItemName.setText(((ExpenseItem) expenses.get(pos))
						.getExpenseItemName());

				// info's ID is parsed back from the tag, so it matches the ExpenseItemID that
				// onSave sends.
				info.setExpenseItemID(Guid.fromString(EExpenseItemName
						.getTag().toString()));
			} catch (Exception e) {
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod()
								.getName(), e);
				Log.w("onAlertDialogClick", e.toString());
			}

		}
	};

	@Override
	public int checkValidate() {
      // Returns -6 when no expense item name is present, before the base checks run.
      if (EExpenseItemName.length() == 0) {
            return -6;
        }
		return super.checkValidate();
	}
	
	@Override
	public void fillDataToForm(Object obj) {

	}

	@Override
	public Object onLoadDetail() {

		return null;
	}

	/**
	 * Dialog adapter; its rows come from setListItem, because getData returns an empty list.
	 */
	class ExpenseAdapter extends MISAAdapter {
		TextView txtItem;
		public String strSelectedName;

		public ExpenseAdapter(Context context) {
			super(context);
		}

		@Override
		public ArrayList<Object> getData() {

			return new ArrayList<Object>();
		}

		@Override
		public View getLayout(Object msv, View myview, int position) {
			// A recycled row view is reused; only a null view inflates item_spinner.
			if (myview == null) {
				myview = m_Inflater.inflate(R.layout.item_spinner, null);

			}

			ExpenseItem opp = ExpenseItem.class.cast(msv);
			txtItem = (TextView) myview.findViewById(R.id.spItem);

			txtItem.setText(opp.getExpenseItemName());
			txtItem.setTag(opp.getExpenseItemID().toString());

			// The check icon shows when the row name equals strSelectedName, ignoring case.
			// INVISIBLE keeps the icon's space, so rows stay aligned. A null strSelectedName hides
			// every icon.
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

	}

}
