/*
 * Shows the selected employee's general information on the pro_general form. onLoadDetail fetches
 * an EmployeeGeneralInfo through an HRMServiceController built on the shared HRMCache.
 * fillDataToForm walks lstID and fills one view per field: gender and four dates get their own
 * handling, and every other field is looked up by its view's resource entry name.
 */
package com.torsavik.contact.profile;

import android.os.Bundle;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.Employee;
import com.torsavik.model.EmployeeGeneralInfo;
import com.torsavik.model.HRMServiceController;

import java.text.SimpleDateFormat;

public class GeneralInfoActivity extends BaseFormDetail {

	/**
	 * In the default case, each ID's resource entry name is the property name passed to
	 * HRMCommon.getProperty, so view IDs and model properties must keep the same spelling.
	 */
	int[] lstID = {
			R.id.Gender,
			R.id.MaritalStatus,
			R.id.BirthDate,
			R.id.BirthPlace,
			R.id.HomeLand,
			R.id.TemporaryAddress,
			R.id.IdentifyNumber,
			R.id.IdentifyNumberIssuedDate,
			R.id.IdentifyNumberIssuedPlace,
			R.id.PassportNumber,
			R.id.PassportIssuedDate,
			R.id.PassportIssuedPlace,
			R.id.PassportEffectToDate,
			R.id.Ethnic,
			R.id.Religion,
			R.id.Nationality			
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public Integer getFormDetail() {

		return R.layout.pro_general;
	}

	@Override
	public Object onLoadDetail() {
		// Returns null when nothing is selected or the employee code is null or blank; the lookup
		// itself passes the employee ID.
		if(HRMCommon.getSelectedItem() != null){
			Employee emp = (Employee) HRMCommon.getSelectedItem();
			if(emp.getEmployeeCode() != null && emp.getEmployeeCode().trim().length() > 0){
				HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
				return sv.getEmployeeGeneralInfoByID(emp.getEmployeeID().toString());
			}
		}
		return null;
	}

	@Override
	public void fillDataToForm(Object obj) {
		// A null result from onLoadDetail leaves every view as the layout defines it.
		if(obj != null){
			EmployeeGeneralInfo info = (EmployeeGeneralInfo) obj;
			SimpleDateFormat fm = new SimpleDateFormat("dd-MM-yyyy");
			for(int i = 0; i < lstID.length ; i++){
				TextView txtValue = (TextView) findViewById(lstID[i]);
				String strDate;
				switch (lstID[i]) {
				case R.id.Gender:
					// Gender 1 and 0 map to two fixed labels; any other value leaves the view
					// unchanged.
					if(info.getGender()==1){
						txtValue.setText("Nữ");
					}
					else if(info.getGender()==0){
						txtValue.setText("Nam");
					}
					break;
				// Each date case skips a null value and otherwise prints dd-MM-yyyy, e.g. 9 July
				// 1985 becomes 09-07-1985.
				case R.id.BirthDate:
					if(info.getBirthDate() != null){
						strDate = fm.format(info.getBirthDate().toDateTime().toDate());
						txtValue.setText(strDate);
					}
					break;
				case R.id.IdentifyNumberIssuedDate:
					if(info.getIdentifyNumberIssuedDate() != null){
						strDate = fm.format(info.getIdentifyNumberIssuedDate().toDateTime().toDate());
						txtValue.setText(strDate);
					}
					break;
				case R.id.PassportIssuedDate:
					if(info.getPassportIssuedDate() != null){
						strDate = fm.format(info.getPassportIssuedDate().toDateTime().toDate());
						txtValue.setText(strDate);
					}
					break;
				case R.id.PassportEffectToDate:
					if(info.getPassportEffectToDate() != null){
						strDate = fm.format(info.getPassportEffectToDate().toDateTime().toDate());
						txtValue.setText(strDate);
					}
					break;
				// Every other ID, such as MaritalStatus or Nationality, shows the string form of
				// the property with the same name.
				default:
					txtValue.setText(HRMCommon.getProperty(info, txtValue.getResources().getResourceEntryName(lstID[i])).toString());
					break;
				}	
			}
		}
	}

	@Override
	public Boolean onSave() {
		return null;
		
	}
}
