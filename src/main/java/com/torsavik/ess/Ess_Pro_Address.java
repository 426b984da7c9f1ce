/*
 * Shows and edits the signed-in employee's temporary and native address fields. onLoadDetail
 * fetches the record for the cached USERID. fillDataToForm copies each property into its read-only
 * TextView and keeps the employee ID, and onSave later sends the edited values for that ID. The
 * three ID arrays are parallel: index i of lstID, lstIDE and lstDisplayText belongs to the same
 * field, and the resource name of the lstID entry serves as both the property name and the field
 * name.
 */
package com.torsavik.ess;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.EmployeeEssaddress;
import com.torsavik.model.HRMServiceController;

public class Ess_Pro_Address extends BaseFormDetail {
    /**
     * Set only by fillDataToForm and sent as is by onSave, so it stays null when no record was
     * loaded before saving.
     */
    String strEmpID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lstID = new int[] { R.id.TemporaryAddress,R.id.TemporaryProvince,R.id.TemporaryCountry,R.id.NativeAddress,R.id.NativeProvince,R.id.NativeCountry};
        lstIDE = new int[] { R.id.ETemporaryAddress,R.id.ETemporaryProvince,R.id.ETemporaryCountry,R.id.ENativeAddress,R.id.ENativeProvince,R.id.ENativeCountry};
        lstDisplayText = new String[] { "ESS_TemporaryAddress","ESS_TemporaryProvince","ESS_TemporaryCountry","ESS_NativeAddress","ESS_NativeProvince","ESS_NativeCountry" };
    }
    @Override
    public Integer getFormDetail() {
        return R.layout.ess_profile_address;
    }
    @Override
    public Object onLoadDetail() {
        // With no USERID in the cache the service is not called and null is returned, which
        // fillDataToForm then ignores.
        String strEmpID = HRMCache.getSingleton().getString("USERID");
        EmployeeEssaddress employeeESSAddress =null;
        if(strEmpID !=null)
        {
        HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
        employeeESSAddress = sv.getEmployeeESSAddress(strEmpID); 
        }
        return employeeESSAddress;
    }
    @Override
    public void fillDataToForm(Object obj) {
        if(obj !=null)
        {
            TextView txtValue ;
            EmployeeEssaddress info = (EmployeeEssaddress)obj;
            strEmpID = info.getEmployeeID().toString();
            for (int i = 0; i < lstID.length; i++) {
                
                txtValue = (TextView) findViewById(lstID[i]);
                // The view's resource entry name, e.g. TemporaryProvince, is the property that
                // HRMCommon.getProperty reads from the record.
                txtValue.setText(HRMCommon.getProperty(info, txtValue.getResources().getResourceEntryName(lstID[i])).toString());
            }
        }
    }
    @Override
    public Boolean onSave() {
        HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
        EditText txtValueE =null;
        String strInfo  = "";
        for (int i = 0; i < lstIDE.length; i++) {
            
            txtValueE  = (EditText) findViewById(lstIDE[i]);
            // The key comes from lstID, not from the edit view's own ID, so it reads
            // TemporaryAddress rather than ETemporaryAddress; every pair is followed by a pipe.
            strInfo = strInfo.concat(txtValueE.getResources().getResourceEntryName(lstID[i])).concat("=").concat(txtValueE.getText().toString()).concat("|");
        }
        
        // Dropping the last character removes the trailing pipe, so "...|NativeCountry=X|" becomes
        // "...|NativeCountry=X" before Base64 encoding.
        strInfo = HRMCommon.EncodeBase64(strInfo.substring(0, strInfo.length()-1));
        return sv.UpdateEmployeeInfo(strEmpID, strInfo);
    }
}
