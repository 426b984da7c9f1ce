/*
 * Shows one income of the mission and lets the user edit or delete it. loadData copies the shared
 * selected detail into info and fills each TextView whose resource name matches a property of
 * info. onSave writes the edit fields back into info and sends an encoded "Name=value|" string to
 * the update service. After a save, a reload broadcast lets the list replace its row. After a
 * delete, the list activity is brought back with CLEAR_TOP.
 */
package com.torsavik.mission;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.MissionIncome;

public class Mission_Profile_IncomeInfo extends BaseFormDetail {

	MissionIncome info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// lstID and lstIDE are parallel arrays: onSave takes the property name for lstIDE[i] from
		// lstID[i], so both need the same length and order.
		lstID = new int[] { R.id.MissionAllowanceIncomeName,
				R.id.Description,R.id.Amount
				 };

		lstIDE = new int[] { R.id.EMissionAllowanceIncomeName,
				R.id.EDescription,R.id.EAmount };
		super.onCreate(savedInstanceState);
	}

	@Override
	public Integer getFormDetail() {

		return R.layout.mission_income_info;
	}

	@Override
	public void loadData() {
		// Lấy data từ form mission_profile_Income truyền sang
		if (HRMCommon.getSelectedItemDetail() != null) {
			//Khởi tạo một object MissionIncome bằng HRMCommon.getSelectedItemDetail
			info = MissionIncome.class.cast(HRMCommon.getSelectedItemDetail());
			for (int i = 0; i < lstID.length; i++) {
				// Hiển thị lên textview
				TextView txtValue = (TextView) findViewById(lstID[i]);
				String strTemp = null;
				//Kiểm tra các textview cần custom dạng gì
				switch (lstID[i]) {
				
				//TextView hiển thị theo dạng số tiền
				case R.id.Amount:
					// Amount is parsed and formatted; a blank value leaves the TextView as it was.
					strTemp = HRMCommon
							.getProperty(
									info,
									txtValue.getResources()
											.getResourceEntryName(lstID[i]))
							.toString();
					if (strTemp != null && strTemp.trim().length() > 0)
						txtValue.setText(HRMCommon.numberFormat(Double
								.valueOf(strTemp)));
					break;
						
				//Những trường còn lại sẽ hiển thị default
				default:
					txtValue.setText(HRMCommon
							.getProperty(info,
									txtValue.getResources().getResourceEntryName(lstID[i]))
							.toString());
					break;
				}

			}
		}

	}

	@Override
	public Boolean onSave() {

		HRMServiceController sv = new HRMServiceController(HRMCache
				.getSingleton());
		String strInfo="";
		// Trace: name "Fuel", description "" and amount "1,200" give
		// "MissionAllowanceIncomeName=Fuel|Description=|Amount=1200|". The trailing pipe is cut
		// and the rest is Base64 encoded.
		for (int i = 0; i < lstIDE.length; i++) {
			switch(lstIDE[i])
			{
				//EditText hiển thị dưới dạng có nhập cách dấu phân trường được
				case R.id.EAmount:
						EditText txtValueE = (EditText) findViewById(lstIDE[i]);
						if (txtValueE.length() > 0) {
							strInfo = strInfo.concat("Amount=").concat(txtValueE.getText().toString().replace(",","").trim()) .concat("|");
									
							HRMCommon.setProperty(
									info,
									txtValueE.getResources().getResourceEntryName(lstID[i]),txtValueE
											.getText().toString().replace(",","").trim());
						}
		
					break;
				//Hiển thị default
				default:
					EditText editText = (EditText) findViewById(lstIDE[i]);
					strInfo = strInfo.concat(editText.getResources().getResourceEntryName(lstID[i])).concat("=").concat(editText.getText().toString()) .concat("|");
					HRMCommon.setProperty(
							info,
							editText.getResources().getResourceEntryName(
									lstID[i]), editText.getText().toString()
									.trim());
	
					break;
			}

		}

		strInfo = HRMCommon.EncodeBase64(strInfo.substring(0, strInfo.length() - 1));
		// The update result is returned as is. The ID comes from the info cast in loadData.
		return sv.updateMissionIncome(HRMCache.getSingleton()
				.getString("USERID"), info.getMissionAllowanceIncomeID()
				.toString(), strInfo);

	}

	@Override
	public void onSaveCompleted() {
		blnStartIntent = true;
		// info is the object held as the shared selected detail, so the list's receiver picks up
		// the edited values. The broadcast goes out before the base completion runs.
		Intent back=new Intent("Mission_Profile_Income_Reload");
		LocalBroadcastManager.getInstance(this).sendBroadcast(back);
		super.onSaveCompleted();
	}

	@Override
	public void fillDataToForm(Object obj) {

	}

	@Override
	public Object onLoadDetail() {

		return null;
	}

	@Override
	public Boolean onDelete() {
		HRMServiceController sv = new HRMServiceController(HRMCache
				.getSingleton());
		// Deletes by the ID of the income loaded in loadData.
		Boolean rs = sv.DeleteMissionIncome(info.getMissionAllowanceIncomeID()
				.toString());

		return rs;
	}

	@Override
	public void onDelete_Completed() {
		blnStartIntent = true;
		Intent formlist = new Intent(this, Mission_Profile_Income.class);
		// CLEAR_TOP finishes any activities above an existing list in the task, and this form is
		// finished as well.
		formlist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(formlist);
		finish();
	}

}
