/*
 * Builds rows for the multi-contact list from Employee items. A row is either a section header,
 * showing only the full name in the header strip, or a contact line with name and organization
 * unit. A check mark appears when the employee's check flag is set, and the photo is loaded
 * through ImageLoader from a URL made by HRMCommon.getUrlImage from the employee ID.
 */
package com.torsavik.ess;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.contact.ImageLoader;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.Employee;
import com.torsavik.model.HRMServiceController;

import java.util.ArrayList;

public class SelectMultiContactAdapter extends MISAAdapter {
	public ImageLoader imageLoader;
	HRMServiceController _hrmServiceController = new HRMServiceController(
			HRMCache.getSingleton());
	TextView txtName;
	TextView txtTitle;
	TextView txtHeader;
	RelativeLayout lnTitle;
	private View checkContact;
	LinearLayout lnHeader;

	public SelectMultiContactAdapter(Context context) {
		super(context);
		// One ImageLoader per adapter, shared by every row it draws.
		imageLoader = new ImageLoader(context);
	}

	@Override
	public View getLayout(Object obj, View v, int i) {
		// Recycled rows are reused; the check mark and the header or title visibility are set
		// again on every call, so the previous item's state is overwritten.
		if (v == null) {
			v = m_Inflater.inflate(R.layout.multi_contact_listview_item, null);
		}
		txtName = (TextView) v.findViewById(R.id.txtName);
		txtTitle = (TextView) v.findViewById(R.id.txtTitle);
		txtHeader = (TextView) v.findViewById(R.id.txtHeader);
		lnTitle = (RelativeLayout) v.findViewById(R.id.lnTitle);
		checkContact = (View) v.findViewById(R.id.checkMultiContact);
		lnHeader = (LinearLayout) v.findViewById(R.id.lnHeader);
		ImageView imgPhoto;
		imgPhoto = (ImageView) v.findViewById(R.id.imgPhoto);
		Employee employee = (Employee) obj;
		if (employee != null && employee.isCheckContact()) {
			checkContact.setVisibility(View.VISIBLE);
		} else {
			checkContact.setVisibility(View.GONE);
		}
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
		// Rows without an employee ID skip the photo request.
		if (employee.getEmployeeID() != null) {
			imageLoader.DisplayImage(
					HRMCommon.getUrlImage(employee.getEmployeeID().toString()),
					imgPhoto);
		}
		return v;
	}

	@Override
	public ArrayList<Object> getData() {
		return new ArrayList<Object>();
	}
}
