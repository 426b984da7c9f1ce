/*
 * Shows two parallel lists: the titles become the adapter's items through setListItem, while the
 * icons stay in lstIcon and are read by the same position, so lstIcon needs at least as many
 * entries, in the same order.
 */
package com.torsavik.report;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.framework.MISAAdapter;

import java.util.ArrayList;

/**
 * Cells of the report grid: cell i shows icon i above title i.
 */
public class ReportAdapter extends MISAAdapter {
	private ArrayList<Integer> lstIcon;

	public ReportAdapter(Context context, ArrayList<String> lstTitle, ArrayList<Integer> lstIcon) {
		super(context);
		setListItem(new ArrayList<Object>(lstTitle));
		this.lstIcon = lstIcon;
	}

	@Override
	public ArrayList<Object> getData() {
		return new ArrayList<Object>();
	}

	@Override
	public View getLayout(Object title, View v, int position) {
		// A recycled cell is reused and both of its views are set every time, so it never keeps an
		// earlier position's icon or title.
		if (v == null)
			v = m_Inflater.inflate(R.layout.report_item, null);
		((ImageView) v.findViewById(R.id.imgIcon)).setImageResource(lstIcon.get(position));
		((TextView) v.findViewById(R.id.txtTitle)).setText(title.toString());
		return v;
	}
}
