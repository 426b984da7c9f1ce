/*
 * Adapter for the organisation-unit popup. Each row shows a unit name and carries the unit's code
 * as its tag for the click handler. One row, chosen by position through setSelectedIndex, gets a
 * check mark and a gray background.
 */
package com.torsavik.contact;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.model.OrganizationUnit;

import java.util.ArrayList;

public class PopupUnitAdapter extends MISAAdapter{
    TextView txtTitle;
    ImageView imgCheck;
    /**
     * Position of the marked row; 0 unless the caller sets another.
     */
    public int selectedIndex = 0;

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public PopupUnitAdapter(Context context) {
		super(context);
	}

	@Override
	public ArrayList<Object> getData() {		
		// Rows come from setListItem, so the adapter loads nothing itself.
		return new ArrayList<Object>();
	}

	@Override
	public View getLayout(Object obj, View v, int position) {
		if (v == null)
			v = m_Inflater.inflate(R.layout.orgunit_check, null);
		
		txtTitle = (TextView) v.findViewById(R.id.txtTitle);
		imgCheck = (ImageView)v.findViewById(R.id.imgCheck);
		
		OrganizationUnit unit = (OrganizationUnit) obj;
		txtTitle.setText(unit.getOrganizationUnitName());
		v.setTag(unit.getMISACode());
		
		if(position == selectedIndex)
		{
			imgCheck.setVisibility(View.VISIBLE);
			v.setBackgroundColor(v.getResources().getColor(R.color.gray));
		}
		else
		{
			imgCheck.setVisibility(View.GONE);
			// The unmarked branch resets the check mark and background, because a recycled row may
			// still show an earlier marking.
			v.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.listview_item_style));
		}
		
		return v;
	}
}
