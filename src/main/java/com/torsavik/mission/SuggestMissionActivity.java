/*
 * Shows the signed-in user's mission allowance requests and opens a request's detail screen on
 * tap. getData reads the "USERID" entry from HRMCache and asks HRMServiceController for that
 * employee's missions; the inner adapter draws each one as purpose, place, approval state and
 * proposed date. The tapped item is handed over through HRMCommon.setSelectedItem before
 * MisionDetailActivity starts. A local broadcast named "SuggestMissionActivity_Refresh" swaps in
 * the item from HRMCommon.getSelectedItemDetail at the position of the entry with the same
 * MissionAllowanceID.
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

import java.util.ArrayList;

	public class SuggestMissionActivity extends BaseListNormal {
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		@Override
		protected void onResume() {
			// Senders must use this exact action string for onRefreshData to fire.
			IntentFilter filter = new IntentFilter("SuggestMissionActivity_Refresh");
		    // Registered in onResume and removed only in onDestroy, so refreshes still arrive
		    // while the screen is paused. The registration of an earlier resume is replaced.
		    LocalBroadcastManager.getInstance(this).unregisterReceiver(onRefreshData);
		    LocalBroadcastManager.getInstance(this).registerReceiver(onRefreshData, filter);
			super.onResume();
		}
		@Override
		protected void onPause() {
			super.onPause();
		}
		@Override
		protected void onDestroy() {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(onRefreshData);
			super.onDestroy();
		}

		@Override
		public Integer getFormList() {
			return R.layout.mission_suggest;
		}
		@Override
		public MISAAdapter getAdapter() {
			return new SuggestMissionAdapter(this);
		}

		@Override
		public ArrayList<Object> getData() {

			HRMServiceController sv = null;
			ArrayList<Object> lstItem = null;
			String strEmpID = HRMCache.getSingleton().getString("USERID");
			// Without a cached user ID no request is made and getData returns null.
			if(strEmpID == null) return null;
			sv = new HRMServiceController(HRMCache.getSingleton());
			lstItem = sv.getMissionByEmployeeID(strEmpID);

			return lstItem;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long arg3) {
			HRMCommon.setSelectedItem(adapter.getItem(position));
			blnStartIntent = true;
			Intent info = new Intent(v.getContext(), MisionDetailActivity.class);
			startActivity(info);	
		}

		
		class SuggestMissionAdapter extends MISAAdapter{

			/**
			 * Shared by all rows and reassigned on each getLayout call, so they only point at the
			 * row being drawn.
			 */
			TextView txtPurpose, txtPlace, txtSuggestDate, txtState;
			public SuggestMissionAdapter(Context context) {
				super(context);
			}

			@Override
			public View getLayout(Object msv, View myview,final int position) {
				// A recycled row view is reused as is; only a missing one is inflated.
				if (myview == null)
					myview = m_Inflater.inflate(R.layout.mission_suggest_item, null);
				txtPurpose = (TextView) myview.findViewById(R.id.txtPurpose);
				txtPlace = (TextView) myview.findViewById(R.id.txtPlace);
				txtSuggestDate = (TextView) myview.findViewById(R.id.txtSuggestDate);
				txtState = (TextView) myview.findViewById(R.id.txtState); 
				
				final MissionAllowance mission = (MissionAllowance) msv;
				
				txtPurpose.setText(mission.getMissionGoal());
				txtPlace.setText(mission.getMissionPlace());
				// Approval 0 shows "Chờ duyệt" and 1 shows "Đã duyệt", both in black; 2 shows
				// "Không duyệt" in red. Any other value leaves txtState as it was, so a recycled
				// row keeps its earlier text and color.
				switch (mission.getApproved()) {
					case 0:
						txtState.setText("Chờ duyệt");
						txtState.setTextColor(myview.getResources().getColor(R.color.black));
						break;
					case 1:
						txtState.setText("Đã duyệt");
						txtState.setTextColor(myview.getResources().getColor(R.color.black));
						break;
					case 2:
						txtState.setText("Không duyệt");
						txtState.setTextColor(myview.getResources().getColor(R.color.Red));
						break;
				}

				txtSuggestDate.setText(HRMCommon.GetDateStringFromLocalDateTime(mission.getProposedDate()));
				return myview;
			}

			@Override
			public ArrayList<Object> getData() {
				return new ArrayList <>();
			}
		}

		private BroadcastReceiver onRefreshData = new BroadcastReceiver() {

			@Override
			public void onReceive(Context con, Intent i) {

				MissionAllowance newItem = (MissionAllowance) HRMCommon.getSelectedItemDetail();
				// index starts at -1 and is raised before each comparison, so on a match it equals
				// that item's position. Example: a match on the third item stops the loop with
				// index 2.
				int index = -1;
				boolean found = false;
				for(Object item : adapter.getListItem()){
					index = index + 1;
					if(((MissionAllowance) item).getMissionAllowanceID().toString().equals(newItem.getMissionAllowanceID().toString())){
						found = true;
						break;
					}
				}
				// no matching item in the list: nothing to replace
				if(!found) index = -1;

				if(index>-1){
					// Removing and re-adding at the same index keeps the row in place; the new
					// item is shown with approval 0.
					adapter.getListItem().remove(index);
					newItem.setApproved(0);
					adapter.getListItem().add(index,newItem);
					adapter.notifyDataSetChanged();
				}
			}

		};
	}
