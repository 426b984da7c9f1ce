/*
 * Lists the signed-in employee's certificates, and each row shows the certificate name and its
 * start date as dd-MM-yyyy. The activity's getData fetches the list from the service for the
 * cached USERID, while the adapter only renders rows. Tapping a row opens the detail form and
 * adding opens the insert form, both with request code 1. When a child returns result code 1 the
 * list is reloaded asynchronously; any other result leaves it unchanged.
 */
package com.torsavik.ess;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.framework.BaseListNormal;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.EmployeeCertificate;
import com.torsavik.model.HRMServiceController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Ess_Pro_Certification extends BaseListNormal{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public Integer getFormList() {
        return R.layout.ess_profile_certification;
    }
    
    /**
     * Renders one certificate row. Its own getData returns an empty list, so the rows shown come
     * from the activity's getData.
     */
    class CertificationAdapter extends MISAAdapter{

        TextView CertificateName, StartDate;
        public CertificationAdapter(Context context) {
            super(context);
        }
        @Override
        public ArrayList<Object> getData() {
            return new ArrayList<Object>();
        }

        /**
         * A passed-in view is reused and only its two texts are reset, so the item layout is
         * inflated only when no view is given.
         */
        @Override
        public View getLayout(Object obj, View v, int position) {
            if (v == null) {
                v = m_Inflater.inflate(R.layout.pro_certification_item,
                        null);
            }
            EmployeeCertificate cer = (EmployeeCertificate)obj;
            CertificateName = (TextView) v.findViewById(R.id.CertificateName);
            StartDate = (TextView) v.findViewById(R.id.StartDate);
            // A null field is shown empty, so a reused view keeps no other certificate's text.
            if(cer.getCertificateName() != null)
            {
                CertificateName.setText(cer.getCertificateName());
            }
            else
            {
                CertificateName.setText("");
            }
            if(cer.getStartDate() != null)
            {
                // A new formatter is built per row, and the stored date is converted to a
                // java.util.Date before it is formatted as day-month-year.
                SimpleDateFormat fm = new SimpleDateFormat("dd-MM-yyyy");
                String strDate =fm.format(cer.getStartDate().toDateTime().toDate());
                StartDate.setText(strDate);
            }
            else
            {
                StartDate.setText("");
            }
            
            return v;
        }
        
    }
    @Override
    public MISAAdapter getAdapter() {
        return new CertificationAdapter(this);
    }

    @Override
    public ArrayList<Object> getData() {
        // Returns null, not an empty list, when no USERID is cached; the service is then not
        // called.
        String strEmpID = HRMCache.getSingleton().getString("USERID");
        ArrayList<Object> employeeCertificate = null;
        if(strEmpID !=null)
        {
            HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
            employeeCertificate = sv.getEmployeeCertificate(strEmpID);
        }
        return employeeCertificate;
    }

    @Override
    public void showFormDetail(AdapterView<?> parent, View v, int position) {
        blnStartIntent = true;
        // The detail form gets no extras here; it reads the chosen record through
        // HRMCommon.getSelectedItemDetail.
        Intent info = new Intent(v.getContext(),Ess_Pro_CertificationDetail.class);
        startActivityForResult(info, 1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1, which the detail form sets on back after a completed save, triggers
        // a reload; the request code is not checked.
        if (resultCode == 1) {
            loadDataAsyn();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAdd() {
        blnStartIntent = true;
        Intent add = new Intent(this,Ess_Pro_CertificationInsert.class);
        startActivityForResult(add, 1);
    }
}
