/*
 * Shows one family member's details on the pro_family_detail form, taking the EmployeeRelationship
 * from HRMCommon's selected detail item instead of loading it from the service. loadData fills the
 * views, while onLoadDetail and fillDataToForm do nothing.
 */
package com.torsavik.contact.profile;

import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.model.EmployeeRelationship;

import java.text.SimpleDateFormat;

public class FamilyDetailActivity extends BaseFormDetail {
	/**
	 * Each ID's resource entry name is also passed to HRMCommon.getProperty as the property name,
	 * so a view ID and its model property must share the same spelling.
	 */
	int[] lstID = {
			R.id.FullName,
			R.id.RelationshipName,
			R.id.Career,
			R.id.Birthdate
			};
	@Override
	public Object onLoadDetail() {
		return null;
		
	}

	@Override
	public void fillDataToForm(Object obj) {
		
	}

	@Override
	public void loadData() {
		if(HRMCommon.getSelectedItemDetail() != null){
			EmployeeRelationship info = (EmployeeRelationship) HRMCommon.getSelectedItemDetail();
			SimpleDateFormat fm = new SimpleDateFormat("dd-MM-yyyy");
			for(int i = 0; i < lstID.length ; i++){
				TextView txtValue = (TextView) findViewById(lstID[i]);
				switch (lstID[i]) {
				case R.id.Birthdate:
					// A null birthdate leaves the view untouched; otherwise it prints as
					// dd-MM-yyyy, e.g. 5 March 1990 gives 05-03-1990.
					if(info.getBirthdate() != null){
						String strDate = fm.format(info.getBirthdate().toDateTime().toDate());
						txtValue.setText(strDate);
					}
					break;
				default:
					txtValue.setText(HRMCommon.getProperty(info, txtValue.getResources().getResourceEntryName(lstID[i])).toString());
					break;
				}	
			}
		}
	}
	@Override
	public Integer getFormDetail() {
		return R.layout.pro_family_detail;
	}

	@Override
	public Boolean onSave() {
		return null;
	}

}
