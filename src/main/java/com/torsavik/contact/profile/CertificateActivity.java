/*
 * Lists the certificates of the employee selected in HRMCommon and opens a detail screen on tap.
 * The records are fetched through HRMServiceController by employee ID. The base list calls
 * getFormList, getAdapter and getData, and each row shows the certificate name and start date. The
 * detail screen reads its record from HRMCommon.getSelectedItemDetail, not from an intent extra.
 */
package com.torsavik.contact.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseListNormal;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.Employee;
import com.torsavik.model.EmployeeCertificate;
import com.torsavik.model.HRMServiceController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CertificateActivity extends BaseListNormal{

	class CertificationAdapter extends MISAAdapter
	{
		TextView CertificateName;
		TextView StartDate;
		
		public CertificationAdapter(Context context) {
			super(context);
		}
		
		@Override
		public View getLayout(Object obj, View v, int position) {
			if(v == null)
				v = m_Inflater.inflate(R.layout.pro_certification_item, null);
			EmployeeCertificate cer = (EmployeeCertificate)obj;
			CertificateName = (TextView)v.findViewById(R.id.CertificateName);
			StartDate = (TextView)v.findViewById(R.id.StartDate);
			// Null fields are written as empty text, because a recycled row would otherwise keep
			// the previous certificate's values.
			if(cer.getCertificateName()!=null)
			{
				CertificateName.setText(cer.getCertificateName());
			}
			else
				CertificateName.setText("");
			if(cer.getStartDate()!=null)
			{
				// The start date is shown as day-month-year, e.g. 05-03-2014.
				SimpleDateFormat fm = new SimpleDateFormat("dd-MM-yyyy");
				String strDate = fm.format(cer.getStartDate().toDateTime().toDate());
				StartDate.setText(strDate);
			}
			else
				StartDate.setText("");
			return v;
		}

		@Override
		public ArrayList<Object> getData() {
			// Rows are supplied by the activity's getData, not by the adapter.
			return new ArrayList<Object>();
		}
		
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Integer getFormList() {
		return R.layout.pro_certificate;
	}

	@Override
	public MISAAdapter getAdapter() {
		return new CertificationAdapter(this);
	}

	@Override
	public ArrayList<Object> getData() {
		// Returns null when no employee is selected or its ID is blank, so no service call is
		// made.
		if(HRMCommon.getSelectedItem()!=null)
		{
			Employee emp = (Employee)HRMCommon.getSelectedItem();
			if(emp.getEmployeeID()!=null && emp.getEmployeeID().toString().trim().length()>0)
			{
				HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
				return sv.getEmployeeCertificate(emp.getEmployeeID().toString());
			}
		}
		return null;
	}

	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {
		// The flag is set before the detail screen starts, the same way the education list does
		// it.
		blnStartIntent = true;
		Intent info = new Intent(v.getContext(),CertificationDetailActivity.class);
		startActivity(info);	
	}
	
}
