/*
 * Form that adds an income to the mission allowance held as HRMCommon's selected item. onSave
 * copies the fields into a new MissionIncome and into an encoded "Name=value|" string for the
 * insert service, then stores the returned ID on that object. On success, saveCompleted publishes
 * the item as the shared selected detail and finishes with result code 1, which the income list
 * uses to add the item at the top.
 */
package com.torsavik.mission;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.MissionAllowance;
import com.torsavik.model.MissionIncome;

import org.odata4j.core.Guid;

public class Mission_Profile_Income_Insert extends BaseFormDetail {

	MissionIncome info;
	EditText incomeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onSave walks these IDs in order; each resource name minus its first letter is used as
		// the property name.
		lstIDE = new int[] { R.id.EMissionAllowanceIncomeName,
				R.id.EDescription,R.id.EAmount };

		super.onCreate(savedInstanceState);
		info = new MissionIncome();
		incomeName=(EditText) findViewById(R.id.EMissionAllowanceIncomeName);

	}

	@Override
	public Integer getFormDetail() {
		return R.layout.mission_income_insert;
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public Boolean onSave() {
		HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());//hàm chứa các webmethod phục vụ cho việc load dữ liệu của ứng dụng
		String strInfo = "";
		
		//Lưu dữ liệu từ edittext xuống
		for (int i = 0; i < lstIDE.length; i++) {
			// The amount key is written literally as "Amount", with commas removed, and an empty
			// amount is left out. The other fields are always written, so the string is never
			// empty when its last pipe is cut.
			switch(lstIDE[i])
			{
			//Nếu là tiền : edittext hiển thị có danh sách cách hàng lớn
			case R.id.EAmount:
					EditText txtValueE = (EditText) findViewById(lstIDE[i]);
					if (txtValueE.length() > 0) {
						strInfo = strInfo.concat("Amount=").concat(txtValueE.getText().toString().replace(",","").trim()) .concat("|");
								
						HRMCommon.setProperty(
								info,
								txtValueE.getResources().getResourceEntryName(lstIDE[i]).substring(1),txtValueE
										.getText().toString().replace(",","").trim());
					}
	
				break;
			//Các trường dữ liệu còn lại
			default:
				EditText editText = (EditText) findViewById(lstIDE[i]);
				strInfo = strInfo.concat(editText.getResources().getResourceEntryName(lstIDE[i]).substring(1)).concat("=").concat(editText.getText().toString()) .concat("|");
				HRMCommon.setProperty(
						info,
						editText.getResources().getResourceEntryName(
								lstIDE[i]).substring(1), editText.getText().toString()
								.trim());

				break;
			}

		}

		strInfo = HRMCommon.EncodeBase64(strInfo.substring(0, strInfo.length() - 1));
		MissionAllowance mission=(MissionAllowance)HRMCommon.getSelectedItem();
		String strResultID=sv.insertMissionIncome(HRMCache.getSingleton().getString("USERID"),mission.getMissionAllowanceID().toString(),strInfo);
		
		Boolean b=false;
		// A null or empty ID makes onSave return false, and the form then shows the failure
		// notice.
		if(strResultID!=null&&strResultID.length()>0)
		{
			info.setMissionAllowanceIncomeID(Guid.fromString(strResultID));
			b=true;
		}
		
		return b;
	}

	@Override
	public void saveCompleted(Boolean result) {
		if(result)
		{
			HRMCommon.setSelectedItemDetail(info);
			blnStartIntent = true;
			Intent back=new Intent();
			setResult(1,back);
			finish();
			HRMCommon.ShowNotifation(incomeName.getContext(), "Thêm thành công.");
		}
		else HRMCommon.ShowNotifation(incomeName.getContext(), "Thêm thất bại, vui lòng thử lại.");
	
	}

	@Override
	public int checkValidate() {
		// Returns -7 when the income name is empty, before the base checks run.
		if(incomeName.length()==0) return -7;
		return super.checkValidate();
	}
	@Override
	public void fillDataToForm(Object obj) {
		
	}

	@Override
	public Object onLoadDetail() {
		return null;
	}

}
