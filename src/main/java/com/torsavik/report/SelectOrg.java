/*
 * Lets the user pick an organization unit for a statistic report and returns the pick to the
 * calling screen. The caller's current unit arrives in three extras, which seed the static
 * HRMCommon statistic fields. The first top-level unit from HRMDataController is shown as a
 * separate root row, and the remaining ones become expandable groups whose children load on
 * expand. Root click, group expand and group collapse each overwrite the shared HRMCommon fields.
 * Accept sends back whatever those fields hold and finishes.
 */
package com.torsavik.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.HRMConstant;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISALogManager;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.OrganizationUnit;

import java.util.ArrayList;

public class SelectOrg extends BaseFormDetail {
	ExpandableListView expandbleLis;
	OrganizationAdapter mNewAdapter;
	HRMDataController sqlData;
	TextView txtOrgRoot;
	ImageView imgRootCheck;
	ArrayList<Object> groupItem = new ArrayList<Object>();
	LinearLayout lnRootOrg;
	/**
	 * Stays false until the root is the initial selection or a group has expanded once. While it
	 * is false, the expand fired from initData neither collapses other groups nor overwrites the
	 * seeded selection.
	 */
	Boolean isParrentChecked=false;
	LinearLayout lnAccept;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sqlData = new HRMDataController();
		expandbleLis = (ExpandableListView) findViewById(R.id.lvExData);
		expandbleLis.setGroupIndicator(null);
		imgRootCheck = (ImageView) findViewById(R.id.imgRootCheck);
		txtOrgRoot= (TextView) findViewById(R.id.txtOrgRoot);
		lnRootOrg =(LinearLayout) findViewById(R.id.lnRootOrg);
		lnRootOrg.setOnClickListener(onRootClick);
		lnAccept =(LinearLayout) findViewById(R.id.lnAccept);
		lnAccept.setOnClickListener(onStatistic_Accept_Click);
		initData();
	}
	
	public void initData(){
		// Accept returns these, so they start as the caller's current unit.
		HRMCommon.orgID_Statistic = getIntent().getExtras().getString("Report_orgid");
		HRMCommon.orgName_Statistic = getIntent().getExtras().getString("Report_orgname");
		HRMCommon.orgCode_Statistic = getIntent().getExtras().getString("Report_orgmisacode");
		OrganizationUnit root = new OrganizationUnit();
		ArrayList<Object> tempORG = new ArrayList<Object>();
		// The first top-level unit becomes the root row and is removed before the rest are added
		// as groups, so it is not listed twice. With an empty result the groups stay empty and
		// root is a blank OrganizationUnit.
		tempORG = sqlData.getAllTopOrgUnit();
		if(tempORG.size() > 0){
			root = (OrganizationUnit) tempORG.get(0);
			txtOrgRoot.setText(root.getOrganizationUnitName());
			// The root's ID and MISA code are parked in view tags so that onRootClick can read
			// them back without another query.
			txtOrgRoot.setTag(root.getOrgnizationUnitID().toString());
			lnRootOrg.setTag(root.getMISACode());
			tempORG.remove(0);
			groupItem.addAll(tempORG);
			
		}
		mNewAdapter = new OrganizationAdapter(groupItem,getIntent().getExtras().getString("Report_orgid"));
		mNewAdapter.setInflater((LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE), SelectOrg.this, expandbleLis);
		expandbleLis.setAdapter(mNewAdapter);
		expandbleLis.setOnGroupExpandListener(onGroupExpanded);
		expandbleLis.setOnGroupCollapseListener(onGroupCollapsed);
		
		// When the caller's unit is the root, the root row is highlighted and the flag is set, so
		// that later expands count as new selections.
		if (getIntent().getExtras() != null && getIntent().getExtras().getString("Report_orgid").equals(root.getOrgnizationUnitID().toString()))
		{
			imgRootCheck.setVisibility(View.VISIBLE);
			lnRootOrg.setBackgroundResource(R.color.ItemLVPress);
			isParrentChecked = true;
		} else
		{
			lnRootOrg.setBackgroundResource(R.color.ItemLVCenterColor);
			imgRootCheck.setVisibility(View.INVISIBLE);
			// Finds the first group whose MISA code is a prefix of the caller's code. For groups
			// coded "01" and "02" and a caller code "0203", the index ends at 1 and group 1 is
			// expanded. If nothing matches, the loop runs to the end and the last group expands.
			int indexExpand = -1;
	        String childMisaCode = getIntent().getExtras().getString("Report_orgmisacode");
	        if(childMisaCode != null){
		        for(Object itm : groupItem)
		        {
		            OrganizationUnit org = (OrganizationUnit)itm;
		            indexExpand++;
		            if(childMisaCode.startsWith(org.getMISACode()))
		            {
		                break;
		            }
		        }
		        expandbleLis.expandGroup(indexExpand);
	        }
		}
	}
	private View.OnClickListener onStatistic_Accept_Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				groupItem= null;
				mNewAdapter= null;
				expandbleLis= null;
				blnStartIntent=true;
				Intent resultIntent = new Intent();
				// Returns whatever the HRMCommon statistic fields hold at this moment (seeded in
				// initData), not values read from the views.
				resultIntent.putExtra("Report_orgid",HRMCommon.orgID_Statistic);
				resultIntent.putExtra("Report_orgname",HRMCommon.orgName_Statistic);
				resultIntent.putExtra("Report_orgmisacode",HRMCommon.orgCode_Statistic);
				// The result uses the same three extra keys the screen was opened with, under the
				// result code HRMConstant.SelectOrg_Completed.
				setResult(HRMConstant.SelectOrg_Completed,resultIntent);
				finish();
			}catch(Exception ex){
				MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName()+ "." + 
	                    new Object(){}.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
			}
		}
	};
	
	private View.OnClickListener onRootClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Collapsing a group runs onGroupCollapse, which writes that group's unit into the
			// HRMCommon fields, so the root's values are assigned after the loop in order to win.
			v.setBackgroundResource(R.color.ItemLVPress);
			imgRootCheck.setVisibility(View.VISIBLE);
			for (int i = 0; i < groupItem.size(); i++)
			{
				expandbleLis.collapseGroup(i);
			}
			
			HRMCommon.orgID_Statistic = txtOrgRoot.getTag().toString();
			HRMCommon.orgName_Statistic = txtOrgRoot.getText().toString();
			HRMCommon.orgCode_Statistic = (String) v.getTag();
			// Clears the adapter's current unit ID and redraws the list.
			mNewAdapter.currentOrgID = "";
			mNewAdapter.notifyDataSetChanged();
		}
	};
	
	private ExpandableListView.OnGroupExpandListener onGroupExpanded = new ExpandableListView.OnGroupExpandListener() {
		
		@Override
		public void onGroupExpand(int position)
		{
			// Remove selection of parrent
			imgRootCheck.setVisibility(View.INVISIBLE);
			lnRootOrg.setBackgroundResource(R.color.ItemLVCenterColor);
			
			// Once a selection exists, only the expanded group stays open. The collapses here run
			// onGroupCollapse for other groups, and the assignments below then replace their
			// values with this group's.
			if(isParrentChecked){
				for (int i = 0; i < groupItem.size(); i++)
				{
					if (i != position)
					{
						expandbleLis.collapseGroup(i);
					}
				}
			}
			OrganizationUnit org = (OrganizationUnit) mNewAdapter.getGroup(position);
			if(isParrentChecked){
				/*Set the selected unit's ID, name and MISA code*/
				
				HRMCommon.orgID_Statistic = org.getOrgnizationUnitID().toString();
				HRMCommon.orgName_Statistic = org.getOrganizationUnitName();
				HRMCommon.orgCode_Statistic = org.getMISACode();
			}
				
			// Lay danh sach don vi con theo ma MISA cua don vi cha
			ArrayList<Object> temp = sqlData.getOrgUnitChildrenByMISACode(org.getMISACode());
			
			mNewAdapter.Childtem = new ArrayList<Object>();
			mNewAdapter.Childtem.addAll(temp);
			
			if(isParrentChecked){
				/*Add current selected OrgUnit to view it again*/
				mNewAdapter.currentOrgID = org.getOrgnizationUnitID().toString();
			}
			
			isParrentChecked = true;
			mNewAdapter.notifyDataSetChanged();
			
			
		}
	};
	
	private ExpandableListView.OnGroupCollapseListener onGroupCollapsed = new ExpandableListView.OnGroupCollapseListener() {
		
		@Override
		public void onGroupCollapse(int groupPosition)
		{
			// Collapsing a group makes it both the adapter's current unit and the selection
			// returned by Accept.
			OrganizationUnit org = (OrganizationUnit) mNewAdapter.getGroup(groupPosition);
			/*Set the collapsed unit's ID, name and MISA code as the selection*/
			
			mNewAdapter.currentOrgID = org.getOrgnizationUnitID().toString();
			
			HRMCommon.orgID_Statistic = org.getOrgnizationUnitID().toString();
			HRMCommon.orgName_Statistic = org.getOrganizationUnitName();
			HRMCommon.orgCode_Statistic = org.getMISACode();
		}
	};


	/**
	 * onCreate looks up lvExData, imgRootCheck, txtOrgRoot, lnRootOrg and lnAccept right after
	 * super.onCreate, so this layout has to contain them.
	 */
	@Override
	public Integer getFormDetail() {
		return R.layout.orgunit;
	}

	/**
	 * The remaining form hooks do no work here; selection happens entirely through the listeners
	 * above.
	 */
	@Override
	public Object onLoadDetail() {
		return true;
	}

	@Override
	public void loadData() {
	}

	@Override
	public void fillDataToForm(Object obj) {
	}

	@Override
	public Boolean onSave() {
		return null;
	}

	
}
