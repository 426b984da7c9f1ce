/*
 * Lists the selected employee's promotions, one pro_promotion_item row per EmployeePromotion
 * showing job position, organization unit and effective date. getData fetches the records by
 * employee ID through an HRMServiceController on the shared HRMCache, and PromotionAdapter binds
 * them to row views. A tapped row opens nothing.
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
import com.torsavik.model.EmployeePromotion;
import com.torsavik.model.HRMServiceController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PromotionActivity extends BaseListNormal {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	@Override
	public Integer getFormList() {

		return R.layout.pro_promotion;
	}

	@Override
	public MISAAdapter getAdapter() {

		return new PromotionAdapter(this);
	}

	@Override
	public ArrayList<Object> getData() {

		// Null when no employee is selected or its ID is null or blank after trimming; otherwise
		// the service's list is returned as is.
		if(HRMCommon.getSelectedItem() != null){
			Employee emp = (Employee) HRMCommon.getSelectedItem();
			if(emp.getEmployeeID() != null && emp.getEmployeeID().toString().trim().length() > 0){
				HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
				return sv.getEmployeePromotion(emp.getEmployeeID().toString());
			}
		}
		return null;
	}

	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {
		
		
	}

	class PromotionAdapter extends MISAAdapter{
		/**
		 * These fields hold only the views of the row last bound in getLayout.
		 */
		TextView JobPosition;
		TextView OrganizationUnit;
		TextView EffectiveDate;
		public PromotionAdapter(Context context) {
			super(context);
		}

		@Override
		public View getLayout(Object obj, View v, int position) {
			// Inflation happens only for a null convertView; recycled rows are reused, and every
			// view is reset below.
			if(v == null)
				v = m_Inflater.inflate(R.layout.pro_promotion_item, null);
			
			// The cast requires each list item to be an EmployeePromotion; any other type throws
			// ClassCastException.
			final EmployeePromotion pro = (EmployeePromotion) obj;
			
			JobPosition = (TextView) v.findViewById(R.id.JobPosition);
			OrganizationUnit = (TextView) v.findViewById(R.id.OrganizationUnit);
			EffectiveDate = (TextView) v.findViewById(R.id.EffectiveDate);
			// A null field clears its view, which on a recycled row holds the earlier row's text.
			if(pro.getJobPosition() != null){
				JobPosition.setText(pro.getJobPosition());
			}else{
				JobPosition.setText("");
			}
			if(pro.getOrganizationUnit() != null){
				OrganizationUnit.setText(pro.getOrganizationUnit());
			}else{
				OrganizationUnit.setText("");
			}
			// A null date clears the view; otherwise it prints as dd-MM-yyyy, e.g. 15 March 2018
			// gives 15-03-2018.
			if(pro.getEffectiveDate() != null){
				SimpleDateFormat fm = new SimpleDateFormat("dd-MM-yyyy");
				String strDate = fm.format(pro.getEffectiveDate().toDateTime().toDate());
				EffectiveDate.setText(strDate);
			}else{
				EffectiveDate.setText("");
			}
			return v;
		}

		@Override
		public ArrayList<Object> getData() {
			// Returns a new empty list on every call.
			return new ArrayList<Object>();
		}
		
	}
}
