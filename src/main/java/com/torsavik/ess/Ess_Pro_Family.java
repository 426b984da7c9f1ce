/*
 * Lists the signed-in user's family members and opens forms to view one or add one. getData
 * fetches the list for the cached USERID, and FamilyAdapter draws each row. Row taps start the
 * detail screen and onAdd starts the insert screen, both with request code 1. When a started
 * screen returns result code 1, the list is reloaded.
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
import com.torsavik.model.EmployeeRelationship;
import com.torsavik.model.HRMServiceController;

import java.util.ArrayList;

public class Ess_Pro_Family extends BaseListNormal {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Integer getFormList() {
		return R.layout.ess_profile_family;
	}

	@Override
	public MISAAdapter getAdapter() {
		return new FamilyAdapter(this);

	}

	@Override
	public ArrayList<Object> getData() {
		ArrayList<Object> employeeRelationship = null;
		// Returns null when no USERID is cached.
		String strEmpID = HRMCache.getSingleton().getString("USERID");

		if (strEmpID != null) {
			HRMServiceController sv = new HRMServiceController(
					HRMCache.getSingleton());
			employeeRelationship = sv.getEmployeeRelationship(strEmpID);

		}
		return employeeRelationship;
	}

	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {
		blnStartIntent = true;
		Intent info = new Intent(v.getContext(), Ess_Pro_FamilyDetail.class);
		// No position or record goes into the intent; the detail screen reads its record from
		// HRMCommon.getSelectedItemDetail instead.
		startActivityForResult(info, 1);
	}
	@Override
	public void onAdd(){
		blnStartIntent = true;
		Intent insert = new Intent(this, Ess_Pro_FamilyInsert.class);
		startActivityForResult(insert, 1);
	}

	class FamilyAdapter extends MISAAdapter {
		TextView txtName;
		TextView txtPrefix;
		TextView txtBirthDate;

		public FamilyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getLayout(Object obj, View v, int position) {
			// Khởi tạo Item
			if (v == null) {
				// A recycled row view is reused as it is; a new row is inflated only when the view
				// is null.
				v = m_Inflater.inflate(R.layout.pro_family_item, null);
			}
			EmployeeRelationship fa = (EmployeeRelationship) obj;
			txtName = (TextView) v.findViewById(R.id.txtName);
			txtPrefix = (TextView) v.findViewById(R.id.txtPrefix);
			txtBirthDate = (TextView) v.findViewById(R.id.txtBirthDate);

			// A missing field is shown empty, so a recycled row keeps no other member's text.
			if (fa.getFullName() != null)
				txtName.setText(fa.getFullName().trim());
			else
				txtName.setText("");
			if (fa.getRelationshipName() != null)
				txtPrefix.setText(fa.getRelationshipName());
			else
				txtPrefix.setText("");
			// Only the first four characters of the date's string form are shown.
			if (fa.getBirthdate() != null)
				txtBirthDate.setText(fa.getBirthdate().toString()
						.subSequence(0, 4));
			else
				txtBirthDate.setText("");
			return v;
		}

		/**
		 * Returns a new empty list on each call.
		 */
		@Override
		public ArrayList<Object> getData() {
			return new ArrayList<Object>();
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ess_Pro_FamilyDetail returns result code 1 when the user backs out after a save, which
		// triggers this reload.
		if (resultCode == 1) {
			this.loadDataAsyn();
		}
		super.onActivityResult(requestCode, resultCode, data);
}

}
