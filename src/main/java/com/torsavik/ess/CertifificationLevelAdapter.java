/*
 * Binds PickListMobile items to spinner rows that show the pick-list value, with a check mark on
 * the row whose value matches strSelectedName regardless of case.
 */
package com.torsavik.ess;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.model.PickListMobile;

import java.util.ArrayList;

public class CertifificationLevelAdapter extends MISAAdapter {
	TextView txtItem;
	/**
	 * Value to mark as chosen; while it is null all check marks stay hidden.
	 */
	public String strSelectedName;	
	
	public CertifificationLevelAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getLayout(Object msv, View myview, int position) {
		// An existing row is rebound in place, and item_spinner is inflated only when none is
		// passed in.
		if (myview == null) {
			myview = m_Inflater.inflate(R.layout.item_spinner,
					null);
		}

		PickListMobile opp = (PickListMobile) msv;
		txtItem = (TextView) myview.findViewById(R.id.spItem);
		txtItem.setText(opp.getPickListValue());
		// Visibility is reset on every bind so reused rows carry no stale mark; both strings are
		// lowercased before the equality check.
		if (strSelectedName != null && strSelectedName.toLowerCase().equals(opp.getPickListValue().toLowerCase()))
			((ImageView) myview.findViewById(R.id.imgCheckStage)).setVisibility(View.VISIBLE);
		else ((ImageView) myview.findViewById(R.id.imgCheckStage)).setVisibility(View.INVISIBLE);
		return myview;
	}
	
	@Override
	public ArrayList<Object> getData() {
		// Gives back a newly created empty list every time.
		return new ArrayList<Object>();
	}

}
