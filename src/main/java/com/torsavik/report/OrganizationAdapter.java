/*
 * Supplies an ExpandableListView of organisation units. Each group row is one OrganizationUnit
 * from groupItem, and every group draws the same child rows from the shared Childtem list. The
 * unit whose id matches currentOrgID, compared without case, gets a check icon and the pressed
 * background, and the others get the plain background. setInflater must be called before the list
 * draws, since both row builders inflate through minflater. Tapping a child row makes that unit
 * current, copies its id, name and code into HRMCommon's static statistic fields and redraws the
 * list so the check moves.
 */
package com.torsavik.report;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.model.OrganizationUnit;

import java.util.ArrayList;

public class OrganizationAdapter extends BaseExpandableListAdapter {
	/**
	 * Public so the owner can fill them; Childtem is not split per group, since both the child
	 * count and the child rows ignore groupPosition.
	 */
	public ArrayList<Object> groupItem = new ArrayList<Object>(), Childtem = new ArrayList<Object>();
	public LayoutInflater minflater;
	public Activity activity;
	ImageView imgChildCheck;
	ExpandableListView expandbleLis;
	/**
	 * Id of the checked unit; it is lower-cased in every row comparison, so it must be non-null
	 * before any row is drawn.
	 */
	public String currentOrgID;
	LinearLayout lnChild;
	Boolean isCollapse =false;
	
	/**
	 * Keeps a reference to the caller's list, so later changes to that list show after the next
	 * redraw.
	 */
	public OrganizationAdapter(ArrayList<Object> grList, String orgID) {
		super();
		this.groupItem = grList;
		currentOrgID=orgID;
	}
	
	/**
	 * Supplies the inflater the two row builders depend on, along with the hosting activity and
	 * list.
	 */
	public void setInflater(LayoutInflater mInflater, Activity act,  ExpandableListView lvExData) {
		this.minflater = mInflater;
		activity = act;
		expandbleLis=lvExData;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	
	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {		
		// The child is chosen by childPosition alone, so every group shows the same entries.
		OrganizationUnit org = (OrganizationUnit)Childtem.get(childPosition);
        if (convertView == null) {
            convertView = minflater.inflate(R.layout.org_childrow, null);
        }        
        // These fields are overwritten on each call and end up holding the views of the last child
        // row drawn.
        imgChildCheck = (ImageView)convertView.findViewById(R.id.imgCheck);
  
        TextView txtChildTitle = (TextView)convertView.findViewById(R.id.txtChildTitle);
        txtChildTitle.setText(org.getOrganizationUnitName());
        txtChildTitle.setTag(org);
        
        lnChild = (LinearLayout)convertView.findViewById(R.id.lnChild);
        // The ids are lower-cased before comparing, so an id ABC matches a currentOrgID of abc and
        // that row gets the check and the pressed colour.
        if (org.getOrgnizationUnitID().toString().toLowerCase().equals(currentOrgID.toLowerCase())) {
        	imgChildCheck.setVisibility(View.VISIBLE);
        	convertView.setBackgroundResource(R.color.ItemLVPress);
        	lnChild.setBackgroundResource(R.color.ItemLVPress);
        }
        else {
        	// Both branches set the background and the icon because convertView may be a recycled
        	// row that was checked before.
        	convertView.setBackgroundResource(R.color.ItemLVCenterColor);
        	lnChild.setBackgroundResource(R.color.ItemLVCenterColor);
        	imgChildCheck.setVisibility(View.GONE);
        }  
        lnChild.setOnClickListener(onChild_Click);
        // The unit is put on lnChild's tag so onChild_Click can read it back without any position
        // lookup.
        lnChild.setTag(org);
        
		return convertView;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return Childtem.size();
	}	
	
	@Override
	public Object getGroup(int groupPosition) {
		return groupItem.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		return groupItem.size();
	}
	
	@Override
	public void onGroupCollapsed(int groupPosition) {
		 super.onGroupCollapsed(groupPosition);
	}
	
	@Override
	public void onGroupExpanded(int groupPosition) {	
		 super.onGroupExpanded(groupPosition);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
            convertView = minflater.inflate(R.layout.org_grouprow, null);
        }
		TextView txtTitle = (TextView) convertView.findViewById(R.id.txtGroupTitle);
		ImageView collapse = (ImageView)convertView.findViewById(R.id.imgFolder);
		ImageView imgCheck = (ImageView)convertView.findViewById(R.id.imgCheck);
        
		txtTitle.setText(((OrganizationUnit)groupItem.get(groupPosition)).getOrganizationUnitName());
		txtTitle.setTag(groupItem.get(groupPosition));
		
		// Uses the same case-insensitive id match as the child rows, so a group unit can also show
		// as checked.
		if (((OrganizationUnit)groupItem.get(groupPosition)).getOrgnizationUnitID().toString().toLowerCase().equals(currentOrgID.toLowerCase())) {
        	imgCheck.setVisibility(View.VISIBLE);
        	convertView.setBackgroundResource(R.color.ItemLVPress);
        }
        else {
        	convertView.setBackgroundResource(R.color.ItemLVCenterColor);
        	imgCheck.setVisibility(View.GONE);
        }  
        
		// Swaps the folder icon to match the group's current expanded state on every redraw.
		if (isExpanded) {
			collapse.setImageResource(R.drawable.collapse);
		}
		else {
			collapse.setImageResource(R.drawable.expand);
		}		
		return convertView;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false leaves child clicks to lnChild's own listener rather than to list item
		// selection.
		return false;
	}

	private View.OnClickListener onChild_Click = new View.OnClickListener() {
		public void onClick(View v) {
			// Each tap updates the adapter's id and HRMCommon's static fields together, and
			// notifyDataSetChanged then redraws every visible row so only the new unit keeps its
			// check.
			currentOrgID=((OrganizationUnit)v.getTag()).getOrgnizationUnitID().toString();
			
			com.torsavik.common.HRMCommon.orgID_Statistic=((OrganizationUnit)v.getTag()).getOrgnizationUnitID().toString();
			com.torsavik.common.HRMCommon.orgName_Statistic=((OrganizationUnit)v.getTag()).getOrganizationUnitName().toString();
			com.torsavik.common.HRMCommon.orgCode_Statistic=((OrganizationUnit)v.getTag()).getMISACode();
			
			notifyDataSetChanged();
		}
	};
	
}
