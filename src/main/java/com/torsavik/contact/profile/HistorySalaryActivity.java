/*
 * Lists the selected employee's salary history, one row per EmployeeSalaryHistory with its
 * effective date and basic salary. getData fetches the records by employee ID through an
 * HRMServiceController on the shared HRMCache, and HistorySalaryAdapter binds each record to a
 * pro_salary_item row view. Rows have no detail screen, because showFormDetail does nothing.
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
import com.torsavik.model.EmployeeSalaryHistory;
import com.torsavik.model.HRMServiceController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * hien thi luong cua nhan vien
 */
public class HistorySalaryActivity extends BaseListNormal {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
	}
	@Override
	public Integer getFormList() {

		return R.layout.pro_salary;
	}

	@Override
	public MISAAdapter getAdapter() {

		return new HistorySalaryAdapter(this);
	}

	@Override
	public ArrayList<Object> getData() {
		// Null is returned when no employee is selected or the ID is null or blank after trimming.
		if(HRMCommon.getSelectedItem() != null){
			Employee emp = (Employee) HRMCommon.getSelectedItem();
			if(emp.getEmployeeID() != null && emp.getEmployeeID().toString().trim().length() > 0){
				HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
				return sv.getEmployeeSalaryHistory(emp.getEmployeeID().toString());
			}
		}
		return null;	
	}

	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {
		
		
	}

	class HistorySalaryAdapter extends MISAAdapter{
		/**
		 * Reassigned on every getLayout call, these fields point at the views of the row bound
		 * most recently.
		 */
		TextView EffectiveDate;
		TextView BasicSalary;
		
		public HistorySalaryAdapter(Context context) {
			super(context);
			
		}

		@Override
		public View getLayout(Object obj, View v, int position) {
			// Only a null convertView is inflated; a recycled view keeps its children, and their
			// text is overwritten below.
			if(v == null)
			v = m_Inflater.inflate(R.layout.pro_salary_item, null);
			
			final EmployeeSalaryHistory sl = (EmployeeSalaryHistory) obj;
			
			EffectiveDate = (TextView) v.findViewById(R.id.EffectiveDate);
			BasicSalary = (TextView) v.findViewById(R.id.BasicSalary);
			// Both values must be present. If either is null, both views are cleared, so a
			// recycled view keeps none of the earlier row's text.
			if(sl.getBasicSalary() != null && sl.getEffectiveDate() != null){
				// The salary goes through its string form into a Double before
				// HRMCommon.priceWithoutDecimal formats it, so a string that is not a number
				// throws NumberFormatException.
				BasicSalary.setText(HRMCommon.priceWithoutDecimal(Double.valueOf(sl.getBasicSalary().toString())));
				// A new formatter is made for each row and prints the date as dd-MM-yyyy, e.g. 1
				// January 2020 gives 01-01-2020.
				SimpleDateFormat fm = new SimpleDateFormat("dd-MM-yyyy");
				String strDate = fm.format(sl.getEffectiveDate().toDateTime().toDate());
				EffectiveDate.setText(strDate);
			}else{
				BasicSalary.setText("");
				EffectiveDate.setText("");
			}
				
			
			return v;
		}

		@Override
		public ArrayList<Object> getData() {
			// Always returns a new empty list.
			return new ArrayList<Object>();
		}
		
	}
}
