/*
 * Lists the family members of the employee held as HRMCommon's selected item, one row per
 * EmployeeRelationship. The BaseListNormal base asks this class for the layout, the adapter and
 * the data. getData builds an HRMServiceController on the shared HRMCache and fetches the
 * relationships by employee ID. FamilyAdapter fills one row view per record, and tapping a row
 * opens FamilyDetailActivity.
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
import com.torsavik.model.EmployeeRelationship;
import com.torsavik.model.HRMServiceController;

import java.util.ArrayList;

/**
 * hien thi danh sach gia dinh cua nhan vien
 */
public class FamilyActivity extends BaseListNormal{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
		
	@Override
	public Integer getFormList() {
		return R.layout.pro_family;
	}

	@Override
	public MISAAdapter getAdapter() {
		return new FamilyAdapter(this);
	}

	/**
	 * Returns null when no employee is selected or its ID is null or blank after trimming, so the
	 * service is only called with a non-empty ID.
	 */
	@Override
	public ArrayList<Object> getData() {		
		if(HRMCommon.getSelectedItem() != null){
			Employee emp = (Employee) HRMCommon.getSelectedItem();
			if(emp.getEmployeeID() != null && emp.getEmployeeID().toString().trim().length() > 0){
				HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
				return sv.getEmployeeRelationship(emp.getEmployeeID().toString());
			}
		}
		return null;
	}

	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {
		blnStartIntent = true;
    	Intent info = new Intent(v.getContext(), FamilyDetailActivity.class);
        startActivity(info);
		
	}

	class FamilyAdapter extends MISAAdapter{
		/**
		 * These fields are reassigned for each row in getLayout, so they only refer to the views
		 * of the row bound last.
		 */
		TextView txtName;
		TextView txtPrefix;
		TextView txtBirthDate;
		public FamilyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getLayout(Object obj, View v, int position) {
			// A recycled row view is reused as is; only a null one is inflated from
			// pro_family_item.
			if(v == null)
				v = m_Inflater.inflate(R.layout.pro_family_item, null);
			final EmployeeRelationship fa = (EmployeeRelationship) obj;
			txtName = (TextView) v.findViewById(R.id.txtName);
			txtPrefix = (TextView) v.findViewById(R.id.txtPrefix);
			txtBirthDate = (TextView) v.findViewById(R.id.txtBirthDate);

			// A null field clears its view, which may hold an earlier row's text.
			if(fa.getFullName() != null)
				txtName.setText(fa.getFullName().trim());
			else
				txtName.setText("");

			if(fa.getRelationshipName() != null)
				txtPrefix.setText(fa.getRelationshipName());
			else
				txtPrefix.setText("");

			// Only the first four characters of the birthdate's string form are shown, not a full
			// formatted date as on the detail screen.
			if(fa.getBirthdate() != null)
				txtBirthDate.setText(fa.getBirthdate().toString().subSequence(0, 4));
			else
				txtBirthDate.setText("");
			return v;
		}

		/**
		 * Returns a new empty list on every call.
		 */
		@Override
		public ArrayList<Object> getData() {
			return new ArrayList<Object>();
		}
	}
}
