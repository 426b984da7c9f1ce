/*
 * Lists the expense vouchers of the mission allowance held as the shared selected item, fetched
 * through the service controller, and opens a detail or insert screen for them. Two paths keep the
 * list current without reloading it. A local broadcast named Mission_Profile_Payment_Reload makes
 * onRefreshData swap in the edited voucher, and a result from the insert screen puts the new
 * voucher at the top. Both read the voucher from HRMCommon.getSelectedItemDetail, so the other
 * screen must have set it there before replying. The receiver is registered on resume and released
 * on destroy.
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
import com.torsavik.model.MissionVoucher;

import java.util.ArrayList;

public class Mission_Profile_Payment extends BaseListNormal {
    /**
     * Row adapter for vouchers: each row shows the expense item name and the voucher money as a
     * formatted total, or a total of 0 when the money is null or blank.
     */
    class VoucherAdapter extends MISAAdapter {
        public VoucherAdapter(Context context) {
            super(context);
        }

        TextView txtTitle, txtSubTitle;

        @Override
        public View getLayout(Object msv, View myview, int position) {

            if (myview == null)
                myview = m_Inflater.inflate(R.layout.mission_advancefee_item,
                        null);

            MissionVoucher mission = (MissionVoucher) msv;

            txtTitle = (TextView) myview.findViewById(R.id.txtTitle);
            txtSubTitle = (TextView) myview.findViewById(R.id.txtSubTitle);

            txtTitle.setText(mission.getExpenseItemName());
            // The money is read through its string form, so it must parse as a double; a blank
            // value skips parsing and shows zero.
            if (mission.getVourcherMoney() != null
                    && mission.getVourcherMoney().toString().trim().length() > 0)
                txtSubTitle.setText("Tổng tiền: "
                        + HRMCommon.numberFormat(Double.valueOf(mission
                        .getVourcherMoney().toString())));
            else
                txtSubTitle.setText("Tổng tiền: 0");

            return myview;
        }

        @Override
        public ArrayList<Object> getData() {
            return new ArrayList<Object>();
        }

    }

    private BroadcastReceiver onRefreshData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MissionVoucher newItem = null;
            int index = -1;
            boolean found = false;

            newItem = (MissionVoucher) HRMCommon.getSelectedItemDetail();


            // Linear search by voucher ID: index counts the position of the current item, so after
            // the break it points at the match. With no match the list is left unchanged.
            for (Object itm : adapter.getListItem()) {
                index = index + 1;
                MissionVoucher opp = (MissionVoucher) itm;

                if (opp.getExpenseItemVoucherID().toString()
                        .equals(newItem.getExpenseItemVoucherID().toString())) {
                    found = true;
                    break;
                }
            }
            if (found) {
                // Removing and inserting at the same index keeps the edited voucher in its row
                // instead of moving it.
                adapter.getListItem().remove(index);
                adapter.getListItem().add(index, newItem);
                adapter.notifyDataSetChanged();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    protected void onResume() {
        IntentFilter filter = new IntentFilter("Mission_Profile_Payment_Reload");
        // The registration of an earlier resume is replaced, not added to.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onRefreshData);
        LocalBroadcastManager.getInstance(this).registerReceiver(onRefreshData,filter);
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onRefreshData);
        super.onDestroy();
    }

    @Override
    public Integer getFormList() {
        return R.layout.mission_payment;
    }

    @Override
    public MISAAdapter getAdapter() {
        return new VoucherAdapter(this);
    }

    @Override
    public ArrayList<Object> getData() {
        ArrayList<Object> lstPayments = null;
        String strMissionID = null;

        // Returns null when no mission allowance is selected; otherwise the vouchers are fetched
        // by that allowance's ID.
        if (HRMCommon.getSelectedItem() != null) {
            MissionAllowance info = (MissionAllowance) HRMCommon
                    .getSelectedItem();
            strMissionID = info.getMissionAllowanceID().toString();
        }

        if (strMissionID != null) {
            HRMServiceController sv = new HRMServiceController(
                    HRMCache.getSingleton());
            lstPayments = sv.getListOfExpenseItemVoucherMissionID(strMissionID);
        }
        return lstPayments;
    }

    @Override
    public void showFormDetail(AdapterView<?> parent, View v, int position) {
        blnStartIntent = true;
        Intent detail = new Intent(this, Mission_Profile_PaymentInfo.class);
        startActivity(detail);
    }


    @Override
    public void onAdd() {
        blnStartIntent = true;
        Intent detail = new Intent(this, Mission_Profile_Payment_Insert.class);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(detail, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A row is added only for request code 1, result code 1 and a non-null intent. The voucher
        // comes from the shared detail item, not from the intent, and goes to position 0.
        if (data != null && requestCode == 1 && resultCode == 1) {
            adapter.getListItem().add(0, HRMCommon.getSelectedItemDetail());
            adapter.notifyDataSetChanged();
        }
    }
}
