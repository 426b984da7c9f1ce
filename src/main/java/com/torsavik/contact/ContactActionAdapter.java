/*
 * Draws each row of a checkable employee list: full name, organization unit, a photo that
 * ImageLoader fetches from the URL HRMCommon builds from the employee ID, and a selection mark
 * that follows the employee's isCheck flag. getData supplies an empty list.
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

public class ContactActionAdapter extends MISAAdapter {
	TextView txtName;
	TextView txtTitle;
	LinearLayout lnHeader;
	RelativeLayout lnTitle;
	HRMServiceController _hrmServiceController = new HRMServiceController(
			HRMCache.getSingleton());
	ImageView checkMark;
	public ImageLoader imageLoader ;

	public ContactActionAdapter(Context _context) {
		super(_context);
		imageLoader = new ImageLoader(_context);
	}

	@Override
	public View getLayout(Object obj, View v, int position) {
		// A passed-in row view is reused and only inflated when none is given; every field is
		// rewritten on each bind, so nothing from the previously shown employee stays visible.
		if (v == null) {
			v = m_Inflater.inflate(R.layout.contact_listview_item_check, null);
		}
		txtName = (TextView) v.findViewById(R.id.txtName);
		txtTitle = (TextView) v.findViewById(R.id.txtTitle);
		final ImageView imgPhoto = (ImageView) v.findViewById(R.id.imgPhoto);
		checkMark = (ImageView) v.findViewById(R.id.checkMark);
		Employee employee = (Employee) obj;
		txtName.setText(employee.getFullName());
		txtTitle.setText(employee.getOrganizationUnitName());
		// Rows with no employee ID skip the photo load and show no photo.
		if (employee.getEmployeeID() != null) {
			imageLoader.DisplayImage(HRMCommon.getUrlImage(employee.getEmployeeID().toString()), imgPhoto);
		} else {
			imgPhoto.setImageResource(R.drawable.no_photo);
		}
		checkMark = (ImageView) v.findViewById(R.id.checkMark);
		// The mark is set in both directions on every bind, so a recycled row never keeps another
		// employee's selection state.
		if (employee.isCheck()) {
			checkMark.setImageResource(R.drawable.ic_selection_on);
		} else {
			checkMark.setImageResource(R.drawable.ic_selection_off);
		}
		return v;
	}

	@Override
	public ArrayList<Object> getData() {
		return new ArrayList<Object>();
	}

}
