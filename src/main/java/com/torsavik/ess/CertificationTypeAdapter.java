/*
 * Binds CertificateType items to spinner rows that show the type name, with a check mark on the
 * row whose name matches strSelectedName regardless of case.
 */
package com.torsavik.ess;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.model.CertificateType;

import java.util.ArrayList;

public class CertificationTypeAdapter extends MISAAdapter {
	TextView txtItem;
	/**
	 * Name to mark as chosen; while it is null no row shows the check mark.
	 */
	public String strSelectedName;	
	
	public CertificationTypeAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getLayout(Object msv, View myview, int position) {
		// Rows handed back for reuse keep their views, and only a null row is inflated from
		// item_spinner.
		if (myview == null) {
			myview = m_Inflater.inflate(R.layout.item_spinner,
					null);
		}

		CertificateType opp = (CertificateType) msv;
		txtItem = (TextView) myview.findViewById(R.id.spItem);
		txtItem.setText(opp.getCertificateTypeName());
		// The mark is shown or hidden on every bind so a recycled row drops its old state; the
		// comparison lowercases both names first.
		if (strSelectedName != null && strSelectedName.toLowerCase().equals(opp.getCertificateTypeName().toLowerCase()))
			((ImageView) myview.findViewById(R.id.imgCheckStage)).setVisibility(View.VISIBLE);
		else ((ImageView) myview.findViewById(R.id.imgCheckStage)).setVisibility(View.INVISIBLE);
		return myview;
	}
	
	@Override
	public ArrayList<Object> getData() {
		// Each call returns a fresh empty list.
		return new ArrayList<Object>();
	}

}
