/*
 * List of income entries for the mission allowance held as HRMCommon's selected item. getData
 * loads them from the service. Tapping a row opens Mission_Profile_IncomeInfo, and the add action
 * opens Mission_Profile_Income_Insert for a result. Both forms hand data back through HRMCommon's
 * shared selected detail: an insert result puts it at the top of the list, and a
 * "Mission_Profile_Income_Reload" broadcast replaces the row that has the same ID.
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
import com.torsavik.model.MissionIncome;

import java.util.ArrayList;

public class Mission_Profile_Income extends BaseListNormal {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
	protected void onResume()
	{
		IntentFilter filter=new IntentFilter("Mission_Profile_Income_Reload");
		// Registered on resume and removed only in onDestroy, so a reload broadcast sent by the
		// detail form reaches this list while it sits behind that form. The registration of an
		// earlier resume is replaced.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(onRefreshData);
		LocalBroadcastManager.getInstance(this).registerReceiver(onRefreshData, filter);
		super.onResume();
	}
	@Override
	protected void onDestroy() {

		LocalBroadcastManager.getInstance(this).unregisterReceiver(onRefreshData);
		super.onDestroy();
	}
   private BroadcastReceiver onRefreshData=new BroadcastReceiver() {
	
	  // Scans for the row whose income ID string equals the shared detail's ID, counting the index
	  // as it goes, then puts the new object at that same position. When no ID matches, the list
	  // stays unchanged.
	  @Override
	  public void onReceive(Context con, Intent i) {
		  //Nhận data từ form detail truyền vào và cập nhật list
		  MissionIncome newItem=MissionIncome.class.cast(HRMCommon.getSelectedItemDetail());
		  	int index=-1;
			boolean found = false;
			for (Object item : adapter.getListItem()) {
				index++;
				if (MissionIncome.class.cast(item).getMissionAllowanceIncomeID().toString().equals(newItem.getMissionAllowanceIncomeID().toString())) {
					found = true;
					break;
				}
			}
			if(found)
			{
				adapter.getListItem().remove(index);
				adapter.getListItem().add(index, newItem);
				adapter.notifyDataSetChanged();
			}
		}
};
	@Override
	public Integer getFormList() {

		return R.layout.mission_income;
	}

	@Override
	public MISAAdapter getAdapter() {

		return new IncomeAdapter(this);
	}

	@Override
	public ArrayList<Object> getData() {
		// Returns null when no mission is selected, and in that case no service call is made.
		String strMissionID = null;
		ArrayList<Object> rs = null;
		if (HRMCommon.getSelectedItem() != null) {

			MissionAllowance info = MissionAllowance.class.cast(HRMCommon
					.getSelectedItem());
			strMissionID = info.getMissionAllowanceID().toString();
		}
		// Kiểm tra xem activity có được gọi từ activity trước không 
		if (strMissionID != null) {
			HRMServiceController sv = new HRMServiceController(HRMCache
					.getSingleton());
			rs = sv.getListOfIncomeByMissionID(strMissionID);//Lấy danh sách khoản thu ứng với MissionID
		}

		return rs;
	}

	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {
		// Chuyển sang form detail mission_profile_income_Info
		blnStartIntent = true;
		// No extras are passed; the detail form reads HRMCommon's selected detail instead.
		Intent detail = new Intent(this, Mission_Profile_IncomeInfo.class);
		startActivity(detail);

	}

	@Override
	public void onAdd() {
		blnStartIntent = true;
		// Request code 1 is the one onActivityResult checks for.
		Intent detail = new Intent(this, Mission_Profile_Income_Insert.class);
		startActivityForResult(detail, 1);

	}

	// Nhận data từ insert form
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// All three checks must hold. The insert form sends result code 1 with an empty but
		// non-null Intent. The new item goes to index 0, so it appears first.
		if (data != null&& requestCode==1 && resultCode==1) {

			adapter.getListItem()
					.add(0, HRMCommon.getSelectedItemDetail());
			adapter.notifyDataSetChanged();
		}
	}

	class IncomeAdapter extends MISAAdapter {
		TextView txtTitle, txtSubTitle;

		public IncomeAdapter(Context context) {
			super(context);
		}

		@Override
		public ArrayList<Object> getData() {

			return new ArrayList<Object>();
		}

		@Override
		public View getLayout(Object msv, View myview, int position) {
			if (myview == null) {
				myview = m_Inflater.inflate(R.layout.mission_advancefee_item,
						null);

			}

			MissionIncome mission = MissionIncome.class.cast(msv);
			txtTitle = (TextView) myview.findViewById(R.id.txtTitle);
			txtSubTitle = (TextView) myview.findViewById(R.id.txtSubTitle);

			txtTitle.setText(mission.getMissionAllowanceIncomeName());

			// The amount's string form is parsed as a double and formatted with numberFormat; a
			// null or blank amount shows "Tổng tiền: 0".
			if (mission.getAmount() != null
					&& mission.getAmount().toString().trim().length() > 0)
				txtSubTitle
						.setText("Tổng tiền: "
								+ HRMCommon.numberFormat(Double
										.valueOf(mission
												.getAmount().toString())));

			else
				txtSubTitle.setText("Tổng tiền: 0");
			return myview;
		}

	}
}
