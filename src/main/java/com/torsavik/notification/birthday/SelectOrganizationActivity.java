/*
 * Lists the top-level organization units and highlights the one whose code came in the
 * ORGFilterCode extra. Tapping a unit returns its code and name as extras and closes the screen.
 * The back button closes it without returning data.
 */
package com.torsavik.notification.birthday;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.contact.PopupUnitAdapter;
import com.torsavik.framework.BaseActivity;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.OrganizationUnit;

import java.util.ArrayList;

public class SelectOrganizationActivity extends BaseActivity {
	private ListView	lvPopup;
	private ImageButton btnBack;
	 
	private PopupUnitAdapter  popAdapter;
	

	private String organizationCode = "";
	private View.OnClickListener  onClickAction = new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
	
			onBackPressed();
					
		}
	};
	
	private AdapterView.OnItemClickListener onItemFilter_Click = new AdapterView.OnItemClickListener() {
	 
		@Override 
		public void onItemClick(AdapterView<?> parrent, View v, int position,long arg3) {
			try{ 
				OrganizationUnit unit = (OrganizationUnit) popAdapter.getItem(position);
				
				Intent back = new Intent();
				// These extra keys must match the ones NotificationBirthDayActivity reads in
				// onActivityResult.
				back.putExtra("ORGFilterCode", unit.getMISACode());
				back.putExtra("ORGFilterName", unit.getOrganizationUnitName());
				setResult(NotificationBirthDayActivity.REQUEST_SELECT_ORGANIZATION, back);	
				
				finish();
				
			}catch(Exception e){
				HRMCommon.handleException(e);
			}								
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		try{	
		super.onCreate(savedInstanceState);
		HRMCommon.setPassCode(false); 
		setContentView(R.layout.activity_select_organization);
		
		popAdapter = new PopupUnitAdapter(this);
		
		this.lvPopup = (ListView) findViewById(R.id.lvFilter);
		this.lvPopup.setOnItemClickListener(onItemFilter_Click);
			
		/* load selected popup list */			
		HRMDataController data = new HRMDataController();
		ArrayList<Object> temp = data.getAllTopOrgUnit();  
				
		// Expects the ORGFilterCode extra from the caller. If the intent has no extras, the
		// exception is passed to the catch below.
		organizationCode = this.getIntent().getExtras().getString("ORGFilterCode");
			
		// Stays 0 when the code is null, empty or not found, so the first unit is highlighted.
		int index = 0;
		for(int i =0 ; i < temp.size(); i++){
				
			if (organizationCode!= null && organizationCode.length()>0 && ((OrganizationUnit) temp.get(i)).getMISACode().equals(organizationCode)){
				index = i;
				break;
			}
		}						
			
		// The highlighted index is set before the list is attached. lvPopup.setSelection then
		// scrolls the list to that unit.
		popAdapter.setSelectedIndex(index);
		popAdapter.setListItem(temp);
		lvPopup.setAdapter(popAdapter);
		lvPopup.setSelection(index);
			
		btnBack = (ImageButton) this.findViewById(R.id.btnBack);
		if (btnBack != null)
			btnBack.setOnClickListener(onClickAction);
		
		} catch (Exception ex){
			HRMCommon.handleException(ex);
		}
	}
}
