/*
 * Adapter for the birthday-period popup. It always offers the same three options, today, this week
 * and this month, each pairing a label from string resources with an HRMConstant value. The option
 * whose value equals the int saved in HRMCache under OPTION_BIRTHDATE gets the check mark.
 */
package com.torsavik.contact;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMConstant;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.lib.HRMCache;

import java.util.ArrayList;

public class PopupBirthDateAdapter extends MISAAdapter{
    TextView txtTitle;
    ImageView imgCheck;

	public PopupBirthDateAdapter(Context context) {
		super(context);
	}

	@Override
	public ArrayList<Object> getData() {
		ArrayList<Object>dt = new ArrayList<Object>();
		dt.add(new BirthDateTime(getCon().getResources().getString(R.string.TODAY),HRMConstant.TODAY));
		dt.add(new BirthDateTime(getCon().getResources().getString(R.string.THISWEEK),HRMConstant.THISWEEK));
		dt.add(new BirthDateTime(getCon().getResources().getString(R.string.THISMONTH),HRMConstant.THISMONTH));
		return dt;
	}

	@Override
	public View getLayout(Object obj, View v, int position) {
		if (v == null)
			v = m_Inflater.inflate(R.layout.orgunit_check, null);
		
		txtTitle = (TextView) v.findViewById(R.id.txtTitle);
		imgCheck = (ImageView)v.findViewById(R.id.imgCheck);
		
		BirthDateTime time = (BirthDateTime) obj;
		txtTitle.setText(time.getName());
		// The option value is stored as the row tag and then compared with the saved option.
		v.setTag(time.getIndex());
		
		if(v.getTag()!=null )
		{
			if(Integer.parseInt(v.getTag().toString())==HRMCache.getSingleton().getInt("OPTION_BIRTHDATE"))
			{
				imgCheck.setVisibility(View.VISIBLE);
				v.setBackgroundColor(v.getResources().getColor(R.color.gray));
			}
			else
			{
				// Both branches set the check mark and background, because a recycled row may
				// still show the previous option's marking.
				v.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.listview_item_style));
				imgCheck.setVisibility(View.GONE);
			}
		}
		
		return v;
	}
}
