/*
 * Lists the employees accompanying the currently selected mission allowance and lets the user add
 * more. getData reads the mission from HRMCommon's selected item and asks HRMServiceController for
 * its employees, and the adapter shows each one as code, name and unit. Adding opens a
 * multi-select contact screen, then sends the chosen IDs with the mission's dates and place
 * through a background task, after which the list reloads. A local broadcast on the reload action
 * swaps an edited entry, read from HRMCommon's selected detail item, back into the list in place.
 */
package com.torsavik.mission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.MISALoadDialog;
import com.torsavik.framework.BaseListNormal;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.MissionAllowance;
import com.torsavik.model.MissionEmployeeAllowance;

import java.util.ArrayList;

public class Mission_Profile_Accompany extends BaseListNormal{

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    } 
    
    @Override
    public void onAdd() {    	
    	// Sets the inherited flag before leaving for another activity, as showFormDetail also
    	// does.
    	blnStartIntent = true;
        Intent selectEmployee = new Intent(this, SelectMultiContactActivity.class);
        selectEmployee.putExtra("isListBirthDate", false);
        selectEmployee.putExtra("KEYSEARCH", "");
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(selectEmployee, 1);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    	
    	// Only result code 1 with data is handled; any other return leaves the list unchanged.
    	if (requestCode == 1 && data != null && resultCode == 1) {
    		// Relies on the shared selected item still being the MissionAllowance whose employees
    		// this screen lists.
    		MissionAllowance info = (MissionAllowance) HRMCommon.getSelectedItem();    		
    		String strInfo = "";    		
    		// Month and day are not zero-padded, so March 5 gives "-3-5" rather than "-03-05".
    		if(info.getAnticipatedStartDate() != null)
    			strInfo += "FactStartDate=" + String.valueOf(info.getAnticipatedStartDate().getYear()) +  
						"-" + String.valueOf(info.getAnticipatedStartDate().getMonthOfYear()) +
						"-" + String.valueOf(info.getAnticipatedStartDate().getDayOfMonth());
			// Later parts start with a pipe, so when the start date is null the string begins with
			// "|FactEndDate=".
			if(info.getAnticipatedEndDate() != null)
				strInfo += "|FactEndDate=" + String.valueOf(info.getAnticipatedEndDate().getYear()) +  
						"-" + String.valueOf(info.getAnticipatedEndDate().getMonthOfYear()) +
						"-" + String.valueOf(info.getAnticipatedEndDate().getDayOfMonth());
			if(info.getMissionPlace() != null)
				strInfo += "|Destination=" + info.getMissionPlace();
    		    	
    		String gCreatedBy = HRMCache.getSingleton().getString("USERID");
    		String strMissionAllowanceID = info.getMissionAllowanceID().toString();    		    		
    		// LISTID is passed on unchanged; its format is whatever the contact screen puts in the
    		// extra.
    		String lstListEmployeeID = data.getExtras().getString("LISTID");
    		
    		// The argument order must match the indices 0 to 3 that doInBackground reads.
    		new CreateMissionEmployee(this).execute(gCreatedBy, strMissionAllowanceID, lstListEmployeeID, strInfo);
        } 
    }
	
	@Override
	protected void onResume() {		
		// The receiver is registered on every resume, replacing the registration of an earlier
		// resume, and unregistered only in onDestroy.
		IntentFilter filter = new IntentFilter("Mission_Profile_Accompany_Reload");
		// Unregistering first keeps one registration, so a broadcast is not handled twice after
		// several resumes.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(onRefreshData);
		LocalBroadcastManager.getInstance(this).registerReceiver(onRefreshData, filter);				
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(onRefreshData);
		super.onDestroy();
	}
	
	@Override
	public Integer getFormList() {
		return R.layout.mission_accompany;
	}

	@Override
	public MISAAdapter getAdapter() {
		return new AccompanyAdapter(this);
	}


	@Override
	public ArrayList<Object> getData() {
		// Stays null when no mission is selected, so no service call is made.
		ArrayList<Object> data = null;
		String strMissionID = null;
		if (HRMCommon.getSelectedItem() != null) {			
			MissionAllowance info = (MissionAllowance) HRMCommon.getSelectedItem();					
			strMissionID = info.getMissionAllowanceID().toString();
		}
		if (strMissionID != null) {
			HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
			data = sv.getListOfMissionEmployeeByMissionID(strMissionID);
			}
		return data;
	}

	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {
		blnStartIntent = true;
		Intent detail = new Intent(this, Mission_Profile_AccompanyInfo.class);
		startActivity(detail);		
	}
	
	class CreateMissionEmployee extends AsyncTask<String, Boolean, Boolean> {
    	final MISALoadDialog pLoading;
    	/**
    	 * The dialog is built on the activity passed in, here the list screen itself.
    	 */
    	public CreateMissionEmployee(Context ctx) {    		
    		pLoading = new MISALoadDialog(ctx);	
    	}
    	
    	@Override
    	protected void onPreExecute() {    		
    		pLoading.setMessage("Đang cập nhật...");
    		pLoading.show();
    		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
    		pLoading.setCancelable(false);		
		}
    	
		@Override
		protected Boolean doInBackground(String... params) {			
			String gCreatedBy = params[0];
    		String strMissionAllowanceID = params[1];    		    		
    		String lstListEmployeeID = params[2];
    		String strInfo = params[3];
    		// Only the ID list and the info string are Base64 encoded; the creator and mission ID
    		// are sent as they are.
    		lstListEmployeeID = HRMCommon.EncodeBase64(lstListEmployeeID);
    		strInfo = HRMCommon.EncodeBase64(strInfo);
			HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
			Boolean rs = sv.InsertMissionEmployee(gCreatedBy, strMissionAllowanceID, lstListEmployeeID, strInfo);
			return rs;
		}
		
		/**
		 * The result is not checked, so the list reloads whether the insert succeeded or not.
		 */
		protected void onPostExecute(Boolean result) {			
			pLoading.dismiss();						
			loadDataAsyn();	
		}		
    	
	}
	
	class AccompanyAdapter extends MISAAdapter{		
		/**
		 * These fields are overwritten for every row, so they hold only the last row's views.
		 */
		TextView txtTitle, txtSubTitle;

		@Override
		public ArrayList<Object> getData() {
			// Returns a new empty list on each call; no rows are loaded here.
			return new ArrayList<Object>();
		}
		
		public AccompanyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getLayout(Object item, View myview, int position) {
			if (myview == null) {
				// A recycled view is reused as is, and only its texts are reset below.
				myview = m_Inflater.inflate(R.layout.mission_accompany_item, null);
			}			
			MissionEmployeeAllowance mission = (MissionEmployeeAllowance) item;
			txtTitle = (TextView) myview.findViewById(R.id.txtTitle);			
			txtSubTitle = (TextView) myview.findViewById(R.id.txtSubTitle);			
			txtTitle.setText(mission.getEmployeeCode() + " - " + mission.getFullName());
			txtSubTitle.setText(mission.getOrganizationUnitName());						
			return myview;
		}		
		
	}
	// Replaces the edited item in the list with the updated detail item.
	private BroadcastReceiver onRefreshData = new BroadcastReceiver() {		        
        @Override
        public void onReceive(Context context, Intent intent) {                      
        	MissionEmployeeAllowance newItem = (MissionEmployeeAllowance) HRMCommon.getSelectedItemDetail();        	
        	// The index counts each visited item, so at the break it is the matched item's
        	// position.
        	int index = -1;
        	boolean found = false;
        	for (Object item : adapter.getListItem()) {
				index++;
				// IDs are compared as strings, so two distinct ID objects with equal text still
				// match.
				if(((MissionEmployeeAllowance)item).getEmployeeMissionAllowanceID().toString().equals(newItem.getEmployeeMissionAllowanceID().toString())) {
					found = true;
					break;
				}
			}
        	// When no item matches, for example an entry not in the current list, nothing changes.
        	if(found && index > -1)
        	{
        		// Removing and then inserting at the same index keeps the entry in its position.
        		adapter.getListItem().remove(index);
        		adapter.getListItem().add(index, newItem);     		
        		adapter.notifyDataSetChanged();	
        	}        	
        }
    };
}
