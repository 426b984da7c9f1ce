/*
 * Draws rows for a sectioned employee list from one shared row layout. Entries flagged as headers
 * show only their full name as a section label, and the others show name and organization unit. A
 * row with an employee ID gets its photo from ImageLoader through HRMCommon's URL, and a row
 * without one shows the no-photo drawable. getData supplies an empty list.
 */
package com.torsavik.contact;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.Employee;
import com.torsavik.model.HRMServiceController;

import java.util.ArrayList;

public class ContactAdapter extends MISAAdapter {
	TextView txtName;
	TextView txtTitle;
	TextView txtHeader;
	LinearLayout lnHeader;
	RelativeLayout lnTitle;
	HRMServiceController _hrmServiceController = new HRMServiceController(
			HRMCache.getSingleton());
	public ImageLoader imageLoader;

	public ContactAdapter(Context _context) {
		super(_context);
		imageLoader = new ImageLoader(_context);
	}

	@Override
	public View getLayout(Object obj, View v, int position) {
		// Header and normal rows share this layout, so each bind sets both section visibilities
		// and a recycled view of the other kind is switched back.
		if (v == null) {
			v = m_Inflater.inflate(R.layout.contact_listview_item, null);
		}
		txtName = (TextView) v.findViewById(R.id.txtName);
		txtTitle = (TextView) v.findViewById(R.id.txtTitle);
		txtHeader = (TextView) v.findViewById(R.id.txtHeader);
		lnTitle = (RelativeLayout) v.findViewById(R.id.lnTitle);
		lnHeader = (LinearLayout) v.findViewById(R.id.lnHeader);
		final ImageView imgPhoto = (ImageView) v.findViewById(R.id.imgPhoto);
		
		Employee employee = (Employee) obj;
		if (employee != null && employee.isHeader()) {
			lnTitle.setVisibility(View.GONE);
			lnHeader.setVisibility(View.VISIBLE);
			txtHeader.setText(employee.getFullName());
		} else {
			lnTitle.setVisibility(View.VISIBLE);
			lnHeader.setVisibility(View.GONE);
			txtName.setText(employee.getFullName());
			txtTitle.setText(employee.getOrganizationUnitName());
		}
		// The photo step runs for header rows as well as employee rows.
		if (employee.getEmployeeID() != null) {
			imageLoader.DisplayImage(HRMCommon.getUrlImage(employee.getEmployeeID().toString()), imgPhoto);
		} else {
			imgPhoto.setImageResource(R.drawable.no_photo);
		}
		return v;
	}

	@Override
	public ArrayList<Object> getData() {
		return new ArrayList<Object>();
	}

}
