/*
 * Renders Relationship items as spinner rows: each row shows the relationship name, carries the
 * relationship ID as the text view's tag, and shows a check image only on rows whose name matches
 * strSelectedName.
 */
package com.torsavik.ess;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.model.Relationship;

import java.util.ArrayList;

public class RelationShipAdapter extends MISAAdapter {
	TextView txtItem;
	/**
	 * Name to mark as chosen, set from outside; it is compared by lowercasing both sides, and null
	 * marks no row.
	 */
	public String strSelectedName;
	
	public RelationShipAdapter(Context context) {
		super(context);
				
	}

	@Override
	public View getLayout(Object msv, View myview, int i) {
		// Reuses the recycled row when given one; the check image visibility is set on every call,
		// so a reused row never keeps the old mark.
		if (myview == null) {
			myview = m_Inflater
					.inflate(
							R.layout.item_spinner,
							null);
		}
		Relationship opp = (Relationship) msv;
		txtItem = (TextView) myview.findViewById(R.id.spItem);
		txtItem.setText(opp.getRelationshipName());
		txtItem.setTag(opp.getRelationshipID().toString());
		if (strSelectedName != null && strSelectedName.toLowerCase().equals(opp.getRelationshipName().toLowerCase()))
		{
			((ImageView)myview.findViewById(R.id.imgCheckStage)).setVisibility(View.VISIBLE);
		}
		else
		{
			((ImageView)myview.findViewById(R.id.imgCheckStage)).setVisibility(View.INVISIBLE);
		}
		return myview;
	}



	@Override
	public ArrayList<Object> getData() {
		return new ArrayList<Object>();
	}


}
