/*
 * Shows one education record read-only. loadData fills each view in lstID from
 * HRMCommon.getSelectedItemDetail, and the form's other hooks return null or do nothing.
 */
package com.torsavik.contact.profile;

import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.model.EmployeeEducation;

import java.text.SimpleDateFormat;

public class EducationDetailActivity extends BaseFormDetail{

	/**
	 * Each id's resource entry name is also the property shown, e.g. R.id.EducationFaculty shows
	 * EducationFaculty; only AwardedDate is formatted as a date.
	 */
	int []lstID=new int[] {R.id.EducationMajor,R.id.EducationFaculty,R.id.EducationPlace,R.id.Level,R.id.AwardedDate,R.id.EducationDegree};
	
	@Override
	public Integer getFormDetail() {
		return R.layout.pro_education_detail;
	}

	@Override
	public void loadData() {
		if(HRMCommon.getSelectedItemDetail() != null)
		{
			EmployeeEducation edu = (EmployeeEducation)HRMCommon.getSelectedItemDetail();
			SimpleDateFormat fm = new SimpleDateFormat("dd-MM-yyyy");
			for (int i = 0; i < lstID.length; i++) {
				TextView txtValue = (TextView) findViewById(lstID[i]);
				switch (lstID[i]) {
					case R.id.AwardedDate:
						// With no awarded date, the view keeps the text from its layout.
						if(edu.getAwardedDate()!=null)
						{
							String strDate = fm.format(edu.getAwardedDate().toDateTime().toDate());
							txtValue.setText(strDate);			
						}						
						break;
					default:
						txtValue.setText(HRMCommon.getProperty(edu, txtValue.getResources().getResourceEntryName(lstID[i])).toString());
						break;
				}
			}
		}
	}

	@Override
	public Object onLoadDetail() {
		return null;
	}

	@Override
	public void fillDataToForm(Object obj) {
	}

	@Override
	public Boolean onSave() {
		return null;
	}

}
