/*
 * Shows the mission menu: three rows leading to the suggestion, approval and reminder screens,
 * plus badge counts for pending approvals and reminders. onResume reads both counts from the
 * HRMCache singleton, under keys built from the logged-in user name, and shows a badge only when
 * its count is positive. The approval screen and the add action both start for result with request
 * code 1. On that code, onActivityResult reruns onResume so the badges refresh, then clears the
 * pass-code flag through HRMCommon.
 */
package com.torsavik.mission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseListNormal;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;

import java.util.ArrayList;

public class MissionActivity extends BaseListNormal {
	TableRow  tbSuggestMission,tbCheckMission,tbRemindMission;
	TextView txtCountApprove,txtCountRemind;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tbSuggestMission=(TableRow) findViewById(R.id.tbSuggestMission);
        tbCheckMission=(TableRow) findViewById(R.id.tbCheckMission);
        tbRemindMission=(TableRow) findViewById(R.id.tbRemindMission);
        tbSuggestMission.setOnClickListener(onMission_Click);
        tbCheckMission.setOnClickListener(onMission_Click);
        tbRemindMission.setOnClickListener(onMission_Click);
        txtCountApprove=(TextView) findViewById(R.id.txtCountApprove);
        txtCountRemind=(TextView) findViewById(R.id.txtCountRemind);
    }

	@Override
	protected void onResume() {		 
		super.onResume();
		HRMCache ca =HRMCache.getSingleton();
		// tên người đang login
		String userName= HRMCommon.getStringFromCache("user_name");
		// The key is the user name plus a suffix; for example, user "an" reads
		// "anCount_ApprovingMission_Notify", so counts stay separate per user.
		int count=ca.getInt(userName+"Count_ApprovingMission_Notify");
		if(count>0){
			txtCountApprove.setVisibility(View.VISIBLE);
			txtCountApprove.setText(String.valueOf(count));						
		}
		else{
			// GONE rather than INVISIBLE, so a zero or negative count takes no space in the
			// layout.
			txtCountApprove.setVisibility(View.GONE);
			
		}
		// count is reused for the reminder badge, read under its own key suffix.
		count=ca.getInt(userName+"Count_RemidingMission_Notify");
		if(count>0){
			
			txtCountRemind.setVisibility(View.VISIBLE);
			txtCountRemind.setText(String.valueOf(count));						
		}
		else{
			txtCountRemind.setVisibility(View.GONE);
			
		}
		
	}
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	         // Check which request we're responding to
	         if (requestCode == 1) {
	        	// load lại sau khi dịch vụ gửi trở về
	        	// check xem có cần nhập mã pin hay không?
	         	
	        	 onResume();
	        	 HRMCommon.setPassCode(false);
	         }
	    }
	

	 /**
		 * sự kiện click vào các mục xem thông tin
		 */
		private View.OnClickListener onMission_Click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					switch (v.getId()) {
					
						case R.id.tbSuggestMission:
							blnStartIntent = true;
							Intent suggest = new Intent(v.getContext(),
									SuggestMissionActivity.class);
							startActivity(suggest);
							break;
						case R.id.tbCheckMission:
							blnStartIntent = true;
							Intent aprove = new Intent(v.getContext(),
									Mission_Aprove.class);
						    // Of the three rows, only this one starts for result, so returning
						    // from approval is the only row path that reaches onActivityResult.
						    startActivityForResult(aprove, 1);
							break;
						case R.id.tbRemindMission:
							blnStartIntent = true;
							Intent remider = new Intent(v.getContext(),
									RemindMissionActivity.class);
							startActivity(remider);
							break;
							
							
					}
				} catch (Exception e) {
					// Logged under the listener's class name plus onClick; then a generic error
					// notice is shown.
					MISALogManager.writeLog(this.getClass().getSimpleName() + "."
							+ new Object() {
							}.getClass().getEnclosingMethod().getName(), e);
					HRMCommon.ShowNotifation(v.getContext(),
							v.getResources().getString(R.string.Error));
				}
			}

		};
	@Override
	public Integer getFormList() {		 
		 return R.layout.mission;
	}

	@Override
	public void onAdd() {
		blnStartIntent=true;
		Intent add= new Intent(this,Mission_Insert.class);
		// Shares request code 1 with the approval screen, so returning from the insert screen also
		// refreshes the badges.
		startActivityForResult(add, 1);
	}

	@Override
	public MISAAdapter getAdapter() {
	   return null;
	}

	@Override
	protected void loadDataAsyn() {
		
	}

	@Override
	public ArrayList<Object> getData() {
		return null;
	}


	
}
