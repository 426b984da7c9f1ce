/*
 * Lists the expense items of the mission allowance currently held as HRMCommon's selected item,
 * loads them through HRMServiceController by that allowance's ID, and shows each row with its name
 * and formatted amount. Tapping a row opens Mission_Profile_AdvanceFeeInfo, and the add action
 * opens the insert screen for a result. The list is updated in place rather than reloaded: the
 * "Mission_Profile_AdvanceFee_Reload" broadcast swaps in an edited item, and insert result 1
 * prepends a new one. Both paths read the changed expense from HRMCommon's selected item detail.
 */
package com.torsavik.mission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseListNormal;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.MissionAllowance;
import com.torsavik.model.MissionExpense;

import java.util.ArrayList;

public class Mission_Profile_AdvanceFee extends BaseListNormal {
	
	/**
	 * Phương thức dựng
	 */
	public Mission_Profile_AdvanceFee() {

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// This action must match the one Mission_Profile_AdvanceFeeInfo.onSaveCompleted
		// broadcasts.
		IntentFilter filter = new IntentFilter("Mission_Profile_AdvanceFee_Reload");
		// The registration of an earlier resume is replaced, not added to.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(onRefreshData);
		LocalBroadcastManager.getInstance(this).registerReceiver(onRefreshData,
				filter);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here rather than on pause keeps the receiver live while the detail screen
		// is in front, which is when the broadcast is sent.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				onRefreshData);
		super.onDestroy();
	}
	
	@Override
	public Integer getFormList() {
		return R.layout.mission_advancefee;
	}

	@Override
	public MISAAdapter getAdapter() {
		return new AdvanceAdapter(Mission_Profile_AdvanceFee.this);
	}

	@Override
	public ArrayList<Object> getData() {
		String strMissionID = null;
		// With no selected allowance the ID stays null, and the method returns null rather than an
		// empty list.
		if (HRMCommon.getSelectedItem() != null)
		{
			MissionAllowance info = (MissionAllowance) HRMCommon.getSelectedItem();
			// The selected item must be a MissionAllowance, or the cast throws ClassCastException.
			strMissionID = info.getMissionAllowanceID().toString();
		}
		ArrayList<Object> listOfExpenseByMissionID = null;
		if (strMissionID != null) {
			HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
			listOfExpenseByMissionID = sv.getListOfExpenseByMissionID(strMissionID);
		}
		return listOfExpenseByMissionID;
	}
	
	

	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {
		blnStartIntent = true;
		Intent detail = new Intent(this, Mission_Profile_AdvanceFeeInfo.class);
		startActivity(detail);
	}
	
	@Override
	public void onAdd() {
		blnStartIntent = true;
		Intent detail = new Intent(this, Mission_Profile_AdvanceFee_Insert.class);
		// Request code 1 is the one onActivityResult checks.
		startActivityForResult(detail, 1);
	}
	
	
	private BroadcastReceiver onRefreshData = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Replace the updated item in the list with its new version.
			MissionExpense newItem = (MissionExpense) HRMCommon.getSelectedItemDetail();
			// index counts the items visited, and the loop breaks on a match, so it ends at the
			// match's position; for IDs A, B, C and an edited B it is 1.
			int index = -1;
			boolean found = false;
			for (Object item : adapter.getListItem()) {
				index++;
				// IDs are compared by their string form, so two distinct objects with equal IDs
				// still match.
				if (((MissionExpense) item).getMissionAllowanceExpenseItemID().toString()
						.equals(newItem.getMissionAllowanceExpenseItemID().toString())) {
					found = true;
					break;
				}
			}
			// When no item has the ID, the list is left unchanged.
			if (found) {
				adapter.getListItem().remove(index);
				// Removing and re-adding at the same index keeps the edited item in its original
				// row.
				adapter.getListItem().add(index, newItem);
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result that carries no Intent is ignored, even when both codes are 1.
		if (data != null)
		{
			if (requestCode == 1 && resultCode == 1) {
				// a new expense was inserted: put it at the top of the list
				adapter.getListItem().add(0, HRMCommon.getSelectedItemDetail());
				adapter.notifyDataSetChanged();
			}			
		}
	}
	
	class AdvanceAdapter extends MISAAdapter {
		TextView txtSubTitle;
		TextView txtTitle;

		public AdvanceAdapter(Context context) {
			super(context);
		}

		@Override
		public ArrayList<Object> getData() {
			// The adapter loads no rows itself and returns a fresh empty list.
			return new ArrayList<Object>();
		}

		@Override
		public View getLayout(Object msv, View myview, int position) {
			// A recycled row view is reused, and only a new one is inflated.
			if (myview == null) // xac dinh 1 view cua listitem
				myview = m_Inflater.inflate(R.layout.mission_advancefee_item, null);
			MissionExpense mission = (MissionExpense) msv;

			// map voi control
			txtTitle = (TextView) myview.findViewById(R.id.txtTitle);
			txtSubTitle = (TextView) myview.findViewById(R.id.txtSubTitle);

			// gan data
			txtTitle.setText(mission.getExpenseItemName());
			// A null or blank amount shows 0; otherwise the amount's text is parsed as a Double
			// and formatted, so "1500000" goes through numberFormat(1500000.0).
			if (mission.getAmount() != null && mission.getAmount().toString().trim().length() > 0) {
				txtSubTitle.setText("Tổng tiền: " + HRMCommon.numberFormat(Double.valueOf(mission.getAmount().toString())));
			} else
				txtSubTitle.setText("Tổng tiền: 0");
			return myview;
		}
	}
}
