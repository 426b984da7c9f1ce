/*
 * Lists the missions that the service returns for the cached user ID with type 0. Tapping a row
 * toggles its check and adds or removes an "approverID+position" key in strListID. The email and
 * SMS bar is shown only while at least one key exists. Each button strips the keys back to
 * approver IDs and keeps the contacts whose employee ID appears among them. It joins their office
 * emails or mobile numbers with ";" and passes the list to HRMCommon.
 */
package com.torsavik.mission;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseListNormal;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.Employee;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.MissionAllowance;

import java.util.ArrayList;

public class RemindMissionActivity extends BaseListNormal{

	Button btnSMS;
	Button btnEmail;
	ArrayList<String> strListID;
	LinearLayout lnAllowEMailSMS;
	

	@Override
	public Integer getFormList() {
		return R.layout.mission_remider;
	}

	@Override
	public MISAAdapter getAdapter() {
		return new RemiderMissionAdapter(this);
	}

	@Override
	public ArrayList<Object> getData() {
		// With no cached USERID, no service call is made and null is returned.
		String strEmpID = HRMCache.getSingleton().getString("USERID");
		if(strEmpID != null)
		{
			HRMServiceController serv = new HRMServiceController(HRMCache.getSingleton());
			return serv.getMissionByEmployeeIDAndType(strEmpID,0);
		}
		return null;
	}

	/*loai bo nhung item bi trungj id*/
	private String getDistinctID()
	{
		String str = "";
		for (String item : strListID) {
			// Drops the last character of each key, which came from the row position. For example,
			// approver ID plus position 3 gives the bare ID. An ID already contained in the result
			// is skipped, and the kept IDs are joined with " ; ".
			item = item.substring(0, item.length() - 1);
			if (!str.contains(item)) {
				str = str + item + " ; ";
			}
		}
		return str;
	}

	/*lay listemail*/
	private String getListEmail()
	{
		HRMDataController dta = new HRMDataController();
		String listID = getDistinctID();
		ArrayList<Object> lstCon;
		String strResult = "";
		// Keeps a contact whose office email is set and whose employee ID occurs as a substring of
		// the joined approver IDs. Each match adds "email;".
		lstCon = dta.getAllEmailSMSByContact();
		for (Object item : lstCon) {
			Employee em = (Employee) item;
			if (em.getOfficeEmail() != null
					&& listID.contains(em.getEmployeeID().toString()))
				strResult = strResult + em.getOfficeEmail() + ";";
		}
		return strResult;
	}

	/*lay list mobile*/
	private String getListMobile()
	{
		HRMDataController dta = new HRMDataController();
		String listID = getDistinctID();
		ArrayList<Object> lstCon;
		String strResult = "";
		// Works the same way as getListEmail, but collects mobile numbers instead.
		lstCon = dta.getAllEmailSMSByContact();
		for (Object item : lstCon) {
			Employee em = (Employee) item;
			if (em.getMobile() != null
					&& listID.contains(em.getEmployeeID().toString()))
				strResult = strResult + em.getMobile() + ";";
		}
		return strResult;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		
            super.onCreate(savedInstanceState);
            lnAllowEMailSMS = (LinearLayout) findViewById(R.id.lnAllow);
            // The bar stays hidden until showFormDetail records the first selection.
            lnAllowEMailSMS.setVisibility(View.GONE);
    		btnEmail = (Button) findViewById(R.id.btnEmail);
    		btnSMS = (Button) findViewById(R.id.btnSMS);
    		btnEmail.setOnClickListener(onSendRequest);
    		btnSMS.setOnClickListener(onSendRequest);
    		strListID = new ArrayList<String>();
    		
    }
	/**
	 * Gửi email, SMS
	 */
	private View.OnClickListener onSendRequest = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// With nothing selected, a notice is shown and no send is attempted. Both buttons
				// share this listener and are told apart by view ID.
				if (strListID.size() == 0) {
					HRMCommon.ShowNotifation(v.getContext(),
							"Bạn phải chọn ít nhất một đề nghị.");
				} else {
					switch (v.getId()) {

					case R.id.btnEmail:
						HRMCommon.SendEmail(v.getContext(), getListEmail());
						break;
					case R.id.btnSMS:
						HRMCommon.SendSMS(v.getContext(), getListMobile());
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				MISALogManager.writeLog(new Object() {
						}.getClass().getEnclosingClass().getSimpleName()
						+ "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon
						.ShowNotifation(
								v.getContext(),
								v.getResources().getString(R.string.Error));
			}

		}

	};
	/**
	 * su kien dong mo chon bo chon
	 */
	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {
		MissionAllowance em = (MissionAllowance) adapter.getItem(position);
		// Adding the row position to the approver ID lets two checked missions with the same
		// approver keep separate keys. Removal needs the same position to rebuild an equal string.
		if (em.getCheck()) {
			em.setCheck(false);
			strListID.remove(em.getApproverID().toString()
					+ String.valueOf(position));
		} else {
			strListID.add(em.getApproverID().toString()
					+ String.valueOf(position));
			em.setCheck(true);
		}
		// Redraws the rows so the check icons follow the toggled flag. The bar then appears or
		// hides depending on whether any keys remain.
		adapter.notifyDataSetChanged();
		if (strListID.size() == 0) {
			lnAllowEMailSMS.setVisibility(View.GONE);
		} else {
			lnAllowEMailSMS.setVisibility(View.VISIBLE);
		}
	}

	class RemiderMissionAdapter extends MISAAdapter {
		TextView txtPurpose;
		TextView txtPlace;
		TextView txtSuggestDate;
		TextView txtApprove;
		ImageView chkMark;

		public RemiderMissionAdapter(Context context) {
			super(context);
		}

		@Override
		public View getLayout(Object msv, View myview, int position) {

			if (myview == null) {
				myview = m_Inflater.inflate(R.layout.mission_remider_item, null);
			}
			txtPurpose = (TextView) myview.findViewById(R.id.txtPurpose);
			txtPlace = (TextView) myview.findViewById(R.id.txtPlace);
			txtSuggestDate = (TextView) myview.findViewById(R.id.txtSuggestDate);
			txtApprove = (TextView) myview.findViewById(R.id.txtApprove);
			MissionAllowance mission = (MissionAllowance) msv;
			txtPurpose.setText(mission.getMissionGoal());
			txtPlace.setText(mission.getMissionPlace());
			// The proposed date is written only when present. A recycled row may keep the previous
			// row's date text.
			if(mission.getProposedDate() != null)
			{
				txtSuggestDate.setText(HRMCommon.GetDateStringFromLocalDateTime(mission.getProposedDate()));
			}
			txtApprove.setText(mission.getApproverName());
			chkMark = (ImageView) myview.findViewById(R.id.checkMark);
			// The icon reflects the check flag that showFormDetail toggles.
			if (mission.getCheck())
				chkMark.setImageResource(R.drawable.ic_selection_on);
			else
				chkMark.setImageResource(R.drawable.ic_selection_off);
			return myview;
		}

		@Override
		public ArrayList<Object> getData() {
			return new ArrayList<Object>();
		}
	}
}
