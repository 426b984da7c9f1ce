/*
 * Draws single-choice list rows. Each row shows an item's toString text and a check icon that is
 * visible only when that text equals strSelectedName, ignoring case.
 */
package com.torsavik.report;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.framework.MISAAdapter;

import java.util.ArrayList;

public class SingleItemAdapter extends MISAAdapter {
	TextView txtItem;
	public String strSelectedName;
	public SingleItemAdapter(Context context) {
		super(context);
	}

	@Override
	public ArrayList<Object> getData() {
		return new ArrayList<Object>();
	}

	@Override
	public	View getLayout(Object msv, View myview, int position) {
		// Reuses a recycled row and inflates item_spinner only when none is given.
		if (myview == null ) {
			myview = m_Inflater.inflate(R.layout.item_spinner, null);
		}
		
		txtItem = (TextView) myview.findViewById(R.id.spItem);
		txtItem.setText(msv.toString());
		
		// Both strings are lower-cased before comparing, and a null strSelectedName hides every
		// check. The icon is set in both branches because a recycled row keeps its previous
		// visibility.
		if (strSelectedName != null && strSelectedName.toLowerCase().equals(msv.toString().toLowerCase())) {
			((ImageView) myview.findViewById(R.id.imgCheckStage)).setVisibility(View.VISIBLE);
		}else {
			((ImageView) myview.findViewById(R.id.imgCheckStage)).setVisibility(View.INVISIBLE);
		}
		return myview;
	}
	
}
