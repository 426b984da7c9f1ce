/*
 * Shows and edits one mission expense taken from HRMCommon's selected item detail. Labels in lstID
 * and inputs in lstIDE are paired by position, and each label's resource entry name is used as the
 * MissionExpense property name, both for reading in loadData and for writing in onSave. Changing
 * the number or unit cost recomputes the amount. The expense type is picked in a single-choice
 * dialog, which stores the chosen ID in the name field's tag. Saving sends a Base64 "name=value|"
 * string to the service and broadcasts the list's reload action; deleting calls the service and
 * returns to the list.
 */
package com.torsavik.mission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.torsavik.model.MissionExpense;

import java.util.ArrayList;

import org.odata4j.core.Guid;

public class Mission_Profile_AdvanceFeeInfo extends BaseFormDetail {

	/**
	 * Set by loadData only when a selected detail exists; onSave, onCancel and onDelete all
	 * dereference it.
	 */
	MissionExpense info;
	/**
	 * Refilled each time the chooser opens; onAlertDialogClick indexes it by the clicked position,
	 * so it must be the same list given to the adapter.
	 */
	ArrayList<Object> expenses;
	EditText EExpenseItemName;
	HRMEditTextMoney ENumber, EUnitCost, EAmount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mapping label ids and input ids
		lstID = new int[] { R.id.ExpenseItemName, R.id.UnitExpense, R.id.Description, R.id.Amount, R.id.Number, R.id.UnitCost};
		// Both arrays are indexed by the same i in loadData and onSave, so they must have the same
		// length and order.
		lstIDE = new int[] { R.id.EExpenseItemName, R.id.EUnitExpense, R.id.EDescription, R.id.EAmount, R.id.ENumber, R.id.EUnitCost};
		super.onCreate(savedInstanceState);
		
		ENumber = (HRMEditTextMoney) findViewById(R.id.ENumber);
		EUnitCost = (HRMEditTextMoney) findViewById(R.id.EUnitCost);
		EAmount = (HRMEditTextMoney) findViewById(R.id.EAmount);
		
		// ExpenseItemName
		EExpenseItemName = (EditText)findViewById(R.id.EExpenseItemName);		
		// Tapping the name field opens the expense type chooser instead of editing text directly.
		EExpenseItemName.setOnClickListener(onSelectExpenseType_Click);
		
		ENumber.onAfterMoneyChanged = onUpdateAmountValue;
		EUnitCost.onAfterMoneyChanged = onUpdateAmountValue;
		// The amount field has no callback, so writing the computed amount triggers no further
		// recomputation.
		EAmount.onAfterMoneyChanged = null;
	}
	
	private HRMEditTextMoney.IAfterTextChanged onUpdateAmountValue = new HRMEditTextMoney.IAfterTextChanged() {
		
		@Override
		public void dosomethingAfterChanged() {
			// The amount is only computed when both inputs have text; otherwise it is left as it
			// was.
			if (ENumber.length() > 0 && EUnitCost.length() > 0) 
			{
				String strNumber = ENumber.getText().toString();
				String strUnitCost = EUnitCost.getText().toString();
				// Thousands commas are stripped before parsing, so "1,500" and "3" give 1500.0 ×
				// 3.0 = 4500.0, which is then formatted.
				Double amount = Double.valueOf(strNumber.replace(",", "")) * Double.valueOf(strUnitCost.replace(",", ""));
				EAmount.setText(HRMCommon.numberFormat(amount));
			}		
		}
	};
	
	private View.OnClickListener onSelectExpenseType_Click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				HRMDataController data = new HRMDataController();
				expenses = data.getAllExpenseItem();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				View headerView = View.inflate(v.getContext(), R.layout.header_dialog, null);
				TextView header = ((TextView) headerView.findViewById(R.id.txtDialogHeader));
				header.setText("Khoản chi");
				builder.setCustomTitle(headerView);
				ExpenseAdapter adter = new ExpenseAdapter(v.getContext());
				adter.setListItem(expenses);
				// The current name is passed so the adapter can mark the matching row as checked.
				adter.strSelectedName = EExpenseItemName.getText().toString();
				// -1 preselects no radio item; the check mark is drawn by the adapter instead.
				builder.setSingleChoiceItems(adter, -1, onAlertDialogClick);
				AlertDialog alert = builder.create();
				alert.show();
			} catch (Exception e) {
				// The log key joins the simple name of the class enclosing this anonymous Object
				// with the name of its enclosing method.
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName()
						+ "." + new Object() {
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
				// The dialog is closed first; position is then used to index expenses.
				dialog.cancel();
				
				// The tag holds the ID and the text holds the name; onSave reads both.
				EExpenseItemName.setTag(((ExpenseItem)expenses.get(position)).getExpenseItemID().toString());
				EExpenseItemName.setText(((ExpenseItem)expenses.get(position)).getExpenseItemName());
								
			} catch (Exception e) {
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName()
						+ "." + new Object() {
				}.getClass().getEnclosingMethod().getName(), e);

				Log.w("onAlertDialogClick", e.toString());
			}
		}
	};
	
	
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

			if (myview == null)
				myview = m_Inflater.inflate(R.layout.item_spinner, null);
			// ---------------------------
			ExpenseItem opp = (ExpenseItem) msv;
			txtItem = (TextView) myview.findViewById(R.id.spItem);
			txtItem.setText(opp.getExpenseItemName());
			txtItem.setTag(opp.getExpenseItemID().toString());
			// Names are compared case-insensitively, so every item whose name matches is checked.
			// Both branches set the visibility because a recycled row may still show an old check.
			if (strSelectedName != null
					&& strSelectedName.toLowerCase().equals(
							opp.getExpenseItemName().toLowerCase())) {
				ImageView img = (ImageView) myview
						.findViewById(R.id.imgCheckStage);
				img.setVisibility(View.VISIBLE);
			} else {
				ImageView img = (ImageView) myview
						.findViewById(R.id.imgCheckStage);
				img.setVisibility(View.INVISIBLE);
			}
			// ---------------------------
			return myview;
		}
	}	

	@Override
	public Integer getFormDetail() {
		return R.layout.mission_advancefeeinfo;
	}

	@Override
	public Object onLoadDetail() {
		return null;
	}

	@Override
	public void loadData() {
		// With no selected detail, nothing is filled and info stays null.
		if(HRMCommon.getSelectedItemDetail() != null)
		{
			info = (MissionExpense) HRMCommon.getSelectedItemDetail();
			((EditText)findViewById(R.id.EExpenseItemName)).setTag(info.getExpenseItemID().toString());
			for (int i = 0; i < lstID.length; i++) {
				TextView txtValue = (TextView) findViewById(lstID[i]);
				switch (lstID[i]) {
				case R.id.Number:
				case R.id.UnitCost:
				case R.id.Amount:
					// Numeric values are formatted, so "250000" becomes numberFormat(250000.0); a
					// blank value leaves the label's text as it was.
					String strTemp = HRMCommon.getProperty(info,txtValue.getResources().getResourceEntryName(lstID[i])).toString();
					if(strTemp != null && strTemp.trim().length() > 0)
					{
						txtValue.setText(HRMCommon.numberFormat(Double.valueOf(strTemp)));
					}
					break;
				default:
					txtValue.setText(HRMCommon.getProperty(info,txtValue.getResources().getResourceEntryName(lstID[i])).toString());
					break;
				}				
				
			}
		}
	}
	
	@Override
	public Boolean onSave() {
		HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
		String strInfo = "";
		for(int i=0 ; i< lstIDE.length; i++){
			
			// The switch is on the input ID, but the property name comes from the label at the
			// same position in lstID.
			switch (lstIDE[i]) 
			{
			case R.id.EExpenseItemName:
				EditText txtValueE = (EditText) findViewById(lstIDE[i]);
				strInfo = strInfo.concat("ExpenseItemName=").concat(txtValueE.getText().toString()).concat("|").
						concat("ExpenseItemID=").concat(txtValueE.getTag().toString()).concat("|");
				HRMCommon.setProperty(info, txtValueE.getResources().getResourceEntryName(lstID[i]), txtValueE.getText().toString().trim());
				info.setExpenseItemID(Guid.fromString(txtValueE.getTag().toString()));
				break;
			case R.id.ENumber:
			case R.id.EUnitCost:
			case R.id.EAmount:
				txtValueE = (EditText) findViewById(lstIDE[i]);
				// Empty numeric inputs are left out of the string, and their property keeps its
				// old value.
				if(txtValueE.length() > 0){
					strInfo = strInfo.concat(txtValueE.getResources().getResourceEntryName(lstID[i])).concat("=").
						concat(txtValueE.getText().toString().replace(",", "").trim()).concat("|");
					HRMCommon.setProperty(info, txtValueE.getResources().getResourceEntryName(lstID[i]), txtValueE.getText().toString().replace(",", "").trim());																
				}	
				break;
			default:
				txtValueE = (EditText) findViewById(lstIDE[i]);
				strInfo = strInfo.concat(txtValueE.getResources().getResourceEntryName(lstID[i])).concat("=").
						concat(txtValueE.getText().toString()).concat("|");
				HRMCommon.setProperty(info, txtValueE.getResources().getResourceEntryName(lstID[i]), txtValueE.getText().toString().trim());
				break;
			}
		}
		// The trailing "|" is dropped before encoding, so "A=1|B=2|" is sent as the Base64 of
		// "A=1|B=2".
		strInfo = HRMCommon.EncodeBase64(strInfo.substring(0, strInfo.length()-1));

		// The user ID is read from the cache under the key "USERID".
		return sv.updateMissionExpense(HRMCache.getSingleton().getString("USERID"), info.getMissionAllowanceExpenseItemID().toString(), strInfo);
	}
	
	@Override
	public void onCancel() {
		// An expense type picked and then cancelled is not kept: the tag goes back to the saved one.
		EExpenseItemName.setTag(info.getExpenseItemID().toString());
		super.onCancel();
	}

	@Override
	public void onSaveCompleted() {
		blnStartIntent = true;
		// info is the object held as selected item detail and was changed in place by onSave, so
		// the list's receiver swaps in the edited values.
		Intent back = new Intent("Mission_Profile_AdvanceFee_Reload");
		LocalBroadcastManager.getInstance(this)
				.sendBroadcast(back);
		super.onSaveCompleted();
	}
	
	@Override
	public Boolean onDelete() {
		HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
		Boolean rs = sv.DeleteMissionExpense(info.getMissionAllowanceExpenseItemID().toString());
		return rs;
	}	
	
	@Override
	public void onDelete_Completed() {
		blnStartIntent = true;
		Intent formlist = new Intent(this, Mission_Profile_AdvanceFee.class);
		// CLEAR_TOP closes any screens above the list activity in the task, and finish() also
		// closes this one.
		formlist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(formlist);
		finish();
	}

	@Override
	public void fillDataToForm(Object obj) {
		
	}
}
