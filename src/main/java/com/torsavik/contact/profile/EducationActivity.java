/*
 * Lists the education records of the employee selected in HRMCommon and opens a detail screen on
 * tap. The records are fetched through HRMServiceController by employee ID. The base list calls
 * getFormList, getAdapter and getData, and each row shows major, level and place of study. The
 * detail screen reads its record from HRMCommon.getSelectedItemDetail rather than from the intent.
 */
package com.torsavik.contact.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseListNormal;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.Employee;
import com.torsavik.model.EmployeeEducation;
import com.torsavik.model.HRMServiceController;

import java.util.ArrayList;

public class EducationActivity extends BaseListNormal{

	class EducationAdapter extends MISAAdapter
	{
		TextView educationMajor;
		TextView level;
		TextView educationPlace;
		
		public EducationAdapter(Context context) {
			super(context);
		}
		
		@Override
		public View getLayout(Object obj, View v, int position) {
			if(v == null)
				v = m_Inflater.inflate(R.layout.pro_education_item, null);
			EmployeeEducation edu = (EmployeeEducation)obj;
			educationMajor = (TextView)v.findViewById(R.id.educationMajor);
			level = (TextView)v.findViewById(R.id.level);
			educationPlace = (TextView)v.findViewById(R.id.educationPlace);
			
			// Null fields are written as empty text, because a recycled row would otherwise keep
			// the previous record's values.
			if(edu.getEducationMajor() != null)
			{
				educationMajor.setText(edu.getEducationMajor());
			}
			else
				educationMajor.setText("");
			if(edu.getEducationPlace() != null)
			{
				educationPlace.setText(edu.getEducationPlace());
			}
			else
				educationPlace.setText("");
			if(edu.getLevel() != null)
			{
				level.setText(edu.getLevel());
			}
			else
				level.setText("");
			
			return v;
		}

		@Override
		public ArrayList<Object> getData() {
			// Rows are supplied by the activity's getData, not by the adapter.
			return new ArrayList<Object>();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Integer getFormList() {
		return R.layout.pro_education;
	}

	@Override
	public MISAAdapter getAdapter() {
		return new EducationAdapter(this);
	}

	@Override
	public ArrayList<Object> getData() {
		// Returns null when no employee is selected or its ID is blank, so no service call is
		// made.
		if(HRMCommon.getSelectedItem()!=null)
		{
			Employee emp = (Employee)HRMCommon.getSelectedItem();
			if(emp.getEmployeeID()!=null && emp.getEmployeeID().toString().trim().length()>0)
			{
				HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
				return sv.getEmployeeEducation(emp.getEmployeeID().toString());
			}
		}
		return null;
	}

	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {
		// The flag is set before the detail screen starts, the same way the certificate list does
		// it.
		blnStartIntent = true;
		Intent info = new Intent(v.getContext(),EducationDetailActivity.class);
		startActivity(info);	
	}
}
