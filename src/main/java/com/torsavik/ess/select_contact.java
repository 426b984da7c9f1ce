/*
 * Single-select contact picker on top of Contact_Activity: tapping a non-header row, taken from
 * the search results while searching or from the full list otherwise, returns that employee's ID
 * and full name as USERID and USER_FULLNAME extras with result code 1 and closes.
 */
package com.torsavik.ess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.contact.Contact_Activity;
import com.torsavik.model.Employee;

public class select_contact extends Contact_Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		HRMCommon.setPassCode(false);
		super.onCreate(savedInstanceState);	
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	public Integer getFormList() {
		return R.layout.select_contact;
	}

	@Override
	public void setupHeader() {
		
	}

	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {
		Employee em;
		if (isSearch) {
			em=(Employee) adapterSearch.getItem(position);
		} else {
			em=(Employee) adapter.getItem(position);
		}
		// Header rows are ignored, so the screen stays open until a real contact is tapped.
		if(!em.isHeader()){
			blnStartIntent=true;
			Intent back = new Intent();
			back.putExtra("USERID", em.getEmployeeID().toString());
			back.putExtra("USER_FULLNAME", em.getFullName().toString());
			setResult(1, back);
			finish();
		}
	}

	@Override
	public void getLocationPopup() {
		
	}
}
