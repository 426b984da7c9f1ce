/*
 * Shows one certificate read-only. loadData fills each view listed in lstID from the record held
 * by HRMCommon.getSelectedItemDetail. The form's other hooks, onLoadDetail, fillDataToForm and
 * onSave, return null or do nothing.
 */
package com.torsavik.contact.profile;

import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.model.EmployeeCertificate;

import java.text.SimpleDateFormat;

public class CertificationDetailActivity extends BaseFormDetail{

	/**
	 * Each id's resource entry name is also the certificate property shown in that view, e.g.
	 * R.id.Level shows property Level.
	 */
	int []lstID=new int[] {R.id.CertificateName,R.id.CertificateType,R.id.CertificateLevel,R.id.Level,R.id.StartDate,R.id.ExpirationDate};
	
	@Override
	public Integer getFormDetail() {
		return R.layout.pro_certification_detail;
	}

	@Override
	public void loadData() {
		if(HRMCommon.getSelectedItemDetail() != null)
		{
			EmployeeCertificate cer = (EmployeeCertificate)HRMCommon.getSelectedItemDetail();
			SimpleDateFormat fm = new SimpleDateFormat("dd-MM-yyyy");
			for (int i = 0; i < lstID.length; i++) {
				TextView txtValue = (TextView) findViewById(lstID[i]);
				String strDate;
				switch (lstID[i]) {
					case R.id.StartDate:
						// With no date, the view keeps the text from its layout.
						if(cer.getStartDate()!=null)
						{
							strDate = fm.format(cer.getStartDate().toDateTime().toDate());
							txtValue.setText(strDate);
						}
						break;
					case R.id.ExpirationDate:
						if(cer.getExpirationDate()!=null)
						{
							strDate = fm.format(cer.getExpirationDate().toDateTime().toDate());
							txtValue.setText(strDate);								
						}
						break;
					default:
						// Non-date fields are read by property name through HRMCommon.getProperty
						// and shown with toString.
						txtValue.setText(HRMCommon.getProperty(cer, txtValue.getResources().getResourceEntryName(lstID[i])).toString());
						break;
				}
			}
		}
	}

	@Override
	public Object onLoadDetail() {
		return null;
	}

	@Override
	public void fillDataToForm(Object obj) {
	}

	@Override
	public Boolean onSave() {
		return null;
	}

}
