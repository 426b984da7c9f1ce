/*
 * Shows and edits the contact details of the user stored under USERID in HRMCache. onLoadDetail
 * fetches the record through the service, and fillDataToForm writes each display view from the
 * property named by that view's resource entry name. onSave pairs the display IDs in lstID with
 * the edit IDs in lstIDE by index. It then sends "name=value" pairs, Base64-encoded, to
 * UpdateEmployeeInfo.
 */
package com.torsavik.ess;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.EmployeeEsscontact;
import com.torsavik.model.EssConfigMobile;
import com.torsavik.model.HRMServiceController;

import java.util.List;

public class Ess_Pro_ContactInfo extends BaseFormDetail {

	/**
	 * Filled by fillDataToForm from the loaded record and used by onSave as the employee to
	 * update; it stays null if no record was loaded.
	 */
	String strEmpID;
	List<EssConfigMobile> lsConfigMobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lstID = new int[] { R.id.Mobile, R.id.OfficeTel, R.id.OfficeEmail,
				R.id.HomeTel, R.id.OtherMobile, R.id.OtherEmail, R.id.Email,
				R.id.YahooID, R.id.SkypeID, R.id.GTalkID, R.id.MSNID };
		
		lstIDE = new int[] { R.id.EMobile, R.id.EOfficeTel, R.id.EOfficeEmail,
				R.id.EHomeTel, R.id.EOtherMobile, R.id.EOtherEmail,
				R.id.EEmail, R.id.EYahooID, R.id.ESkypeID, R.id.EGTalkID,
				R.id.EMSNID };
		
		lstDisplayText = new String[]{
				"ESS_Mobile",
				"ESS_OfficeTel",
				"ESS_OfficeEmail",
				"Ess_HomeTel",
				"ESS_OtherMobile",
				"ESS_OtherEmail",
				"ESS_PersonalEmail",
				"ESS_YahooID",
				"ESS_SkypeID",
				"ESS_GTalkID",
				"ESS_MSNID"
		};
		
	}

	@Override
	public Integer getFormDetail() {
		return R.layout.ess_profile_contactinfo;
	}

	@Override
	public Object onLoadDetail() {
		EmployeeEsscontact employeeESSContact = null;
		// This local variable shadows the strEmpID field, which is set only later in
		// fillDataToForm. If no USERID is cached, null is returned and the form stays empty.
		String strEmpID = HRMCache.getSingleton()
				.getString("USERID");
		if (strEmpID != null) {
			final HRMServiceController sv = new HRMServiceController(
					HRMCache.getSingleton());
			employeeESSContact = sv.getEmployeeESSContact(strEmpID);
		}
		return employeeESSContact;
	}
	
	@Override
	public void fillDataToForm(Object obj) {
		if (obj != null) {
			EmployeeEsscontact info = (EmployeeEsscontact) obj;
			
			strEmpID = info.getEmployeeID().toString();
			for (int i = 0; i < lstID.length; i++) {
				// Each display view's resource entry name, for example Mobile, is looked up as a
				// property on the loaded contact record.
				final TextView txtValue = (TextView) findViewById(lstID[i]);
				txtValue
						.setText(HRMCommon
								.getProperty(
										info,
										txtValue.getResources()
												.getResourceEntryName(
														lstID[i])).toString());
			}
		}
	}

	@Override
	public Boolean onSave() {
		final HRMServiceController sv = new HRMServiceController(
				HRMCache.getSingleton());
		String strInfo = "";
		for (int i = 0; i < lstIDE.length; i++) {
			final EditText txtValueE = (EditText) findViewById(lstIDE[i]);
			// The key is the entry name of the display view at the same index, without the E
			// prefix, while the value comes from the edit field at that index. Both arrays must
			// therefore list the fields in the same order.
			strInfo = strInfo
					.concat(txtValueE.getResources().getResourceEntryName(
							lstID[i])).concat("=")
					.concat(txtValueE.getText().toString())
					.concat("|");
		}
		// Drops the trailing "|" before the string is encoded.
		strInfo = HRMCommon.EncodeBase64(strInfo.substring(0,
				strInfo.length() - 1));
		return sv.UpdateEmployeeInfo(strEmpID, strInfo);
	}
}
