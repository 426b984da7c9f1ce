/*
 * Lists the work experience of the employee selected in HRMCommon, fetched through
 * HRMServiceController by employee ID. The base list calls getFormList, getAdapter and getData.
 * Each row shows job title, employer and a year span, and tapping a row opens nothing.
 */
package com.torsavik.contact.profile;

import android.content.Context;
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
import com.torsavik.model.EmployeeExperience;
import com.torsavik.model.HRMServiceController;

import java.util.ArrayList;

public class ExperienceActivity extends BaseListNormal{

	class ExperienceAdapter extends MISAAdapter
	{
		TextView JobTitle;
		TextView Employer;
		TextView JobTime;
		
		public ExperienceAdapter(Context context) {
			super(context);
		}
		
		@Override
		public View getLayout(Object obj, View v, int position) {
			if(v == null)
				v = m_Inflater.inflate(R.layout.pro_experience_item, null);
			EmployeeExperience exp = (EmployeeExperience)obj;
			JobTitle = (TextView)v.findViewById(R.id.JobTitle);
			Employer = (TextView)v.findViewById(R.id.Employer);
			JobTime = (TextView)v.findViewById(R.id.JobTime);
			// Null title or employer is written as empty text, so a recycled row does not keep old
			// values.
			if(exp.getJobTitle() != null)
			{
				JobTitle.setText(exp.getJobTitle());
			}
			else
				JobTitle.setText("");
			if(exp.getEmployer() != null)
			{
				Employer.setText(exp.getEmployer());
			}
			else
				Employer.setText("");
			// The span uses the first four characters of each date's string form: strings starting
			// 2015 and 2018 give "Từ 2015 - 2018", only a from-date gives "Từ 2015", and only a
			// to-date gives " - 2018".
			String strTime = "";
			if(exp.getFromDate()!=null)
			{
				strTime = "Từ "+exp.getFromDate().toString().substring(0, 4);	
			}
			if(exp.getToDate()!=null)
			{
				strTime += " - "+exp.getToDate().toString().substring(0, 4);
			}
			JobTime.setText(strTime);		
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
		return R.layout.pro_experience;
	}

	@Override
	public MISAAdapter getAdapter() {
		return new ExperienceAdapter(this);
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
				return sv.getEmployeeExperience(emp.getEmployeeID().toString());
			}
		}
		return null;
	}

	/**
	 * Left empty, so tapping an experience row does nothing.
	 */
	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {
	}

}
