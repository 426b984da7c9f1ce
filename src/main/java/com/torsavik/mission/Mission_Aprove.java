/*
 * Shows the mission allowance requests that wait for the current user's approval and keeps that
 * list in step with actions taken on the detail screen. The activity's getData loads the items
 * from HRMServiceController using the cached USERID, and ApprovingMissionAdapter draws each one as
 * employee code and name, mission goal and proposed date. Tapping a row opens Mission_ApproveInfo.
 * When a local broadcast named Mission_Aprove_Reload arrives, the receiver removes the item
 * matching HRMCommon.getSelectedItemDetail() from the adapter and lowers the user's approval
 * counter in HRMCache when it is above zero.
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
import com.torsavik.model.Employee;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.MissionAllowance;

import java.util.ArrayList;

/**
 * Mission_Aprove.java
 * Form danh sách tờ trình công tác cần phê duyệt
 **/
public class Mission_Aprove extends BaseListNormal {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Đăng ký nhận thông báo để xóa tờ trình đã xử lý khỏi danh sách. Registered once and
        // removed only in onDestroy, so a reload sent while the detail screen is on top still
        // updates this list.
        LocalBroadcastManager.getInstance(this).registerReceiver(onReceive,
                new IntentFilter("Mission_Aprove_Reload"));
    }

    @Override
    public Integer getFormList() {
        return R.layout.mission_approve;
    }

    @Override
    public MISAAdapter getAdapter() {
        return new ApprovingMissionAdapter(this);
    }
    /**
     * Row adapter for MissionAllowance items; its own getData always returns a new empty list.
     */
    class ApprovingMissionAdapter extends MISAAdapter {

        public ApprovingMissionAdapter(Context context) {
            super(context);
        }

        /**
         * Shared by all rows: getLayout reassigns them on every call, so they only point at the
         * row being built at that moment.
         */
        TextView txtPurpose, txtEmployee, txtSuggestDate;

        @Override
        public View getLayout(Object msv, View myview, int position) {
            // A recycled row view is reused as is; a new one is inflated only when the list passes
            // none.
            if (myview == null) {
                myview = m_Inflater.inflate(R.layout.mission_approve_item, null);
            }
            txtPurpose = (TextView) myview.findViewById(R.id.txtPurpose);
            txtEmployee = (TextView) myview.findViewById(R.id.txtEmployee);
            txtSuggestDate = (TextView) myview.findViewById(R.id.txtSuggestDate);
            MissionAllowance mission = (MissionAllowance) msv;
            // Looks up the owning employee once per drawn row by EmployeeID and shows them as
            // "code - full name".
            HRMDataController data = new HRMDataController();
            Employee emp = data.getEmployeeInfo_ByID(mission.getEmployeeID().toString());
            txtEmployee.setText(emp.getEmployeeCode() + " - " + emp.getFullName());
            txtPurpose.setText(mission.getMissionGoal());
            txtSuggestDate.setText(HRMCommon.GetDateStringFromLocalDateTime(mission.getProposedDate()));

            return myview;
        }

        @Override
        public ArrayList<Object> getData() {
            ArrayList<Object> listIten = new ArrayList<Object>();
            return listIten;
        }
    }

    private BroadcastReceiver onReceive = new BroadcastReceiver() {
        @SuppressWarnings("unused")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finds the position of the item whose MissionAllowanceID equals that of the item
            // stored by HRMCommon.getSelectedItemDetail(). indexDelete is raised before the
            // comparison, so on a match it equals that item's index: a match on the third item
            // leaves it at 2. With no match, found stays false and neither the list nor the
            // counter changes.
            MissionAllowance itemDelete;
            itemDelete = (MissionAllowance) HRMCommon
                    .getSelectedItemDetail();
            int indexDelete = -1;
            boolean found = false;
            for (Object item : adapter.getListItem()) {
                indexDelete++;
                String idItem = ((MissionAllowance) item)
                        .getMissionAllowanceID().toString();
                String idItemDelete = itemDelete.getMissionAllowanceID()
                        .toString();
                if (idItem.equals(idItemDelete)) {
                    found = true;
                    break;
                }
            }
            // The counter key is prefixed with the user name, so each user on the device keeps a
            // separate count.
            String userName = HRMCommon.getStringFromCache("user_name");

            if (found) {
                int count = HRMCache.getSingleton().getInt(
                        userName + "Count_ApprovingMission_Notify");
                // Only a positive count is decremented, so this code never stores a value below
                // zero.
                if (count > 0) {
                    count--;
                    HRMCache.getSingleton().putInt(
                            userName + "Count_ApprovingMission_Notify", count);
                }
                // The item is removed by index before notifyDataSetChanged, so the list redraws
                // without the handled request.
                adapter.getListItem().remove(indexDelete);
                adapter.notifyDataSetChanged();
            }

        }
    };
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onReceive);
        super.onDestroy();
    }
    @Override
    public ArrayList<Object> getData() {
        // Returns null when no USERID is cached; otherwise the list comes from GetMissionToApprove
        // for that ID.
        String strEmpID = HRMCache.getSingleton().getString("USERID");
        ArrayList<Object> list = null;
        if (strEmpID != null) {
            HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
            list = sv.GetMissionToApprove(strEmpID);
        }
        return list;
    }

    @Override
    public void showFormDetail(AdapterView<?> parent, View v, int position) {
        // Sets the base class's blnStartIntent flag, then opens the approval detail screen;
        // neither the row position nor the item is put into the intent.
        this.blnStartIntent = true;
        Intent info = new Intent(v.getContext(), Mission_ApproveInfo.class);
        startActivity(info);
    }
}
