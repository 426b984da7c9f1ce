/*
 * Shows a mission detail form whose layout comes from getFormDetail, and routes taps on five table
 * rows to separate profile screens. onCreate looks up the rows and attaches one shared listener.
 * That listener switches on the tapped view's id, sets the inherited blnStartIntent flag and
 * starts the matching activity. Any exception during a launch is logged and reported to the user
 * as a generic error notice.
 */
package com.torsavik.mission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISALogManager;

public class MisionDetailActivity extends BaseFormDetail {
	TableRow tbGeneral,tbAccompany,tbAdvanceFee,tbIncome,tbPayment;
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        tbGeneral=(TableRow)findViewById(R.id.tbGeneral);
	        tbAccompany=(TableRow)findViewById(R.id.tbAccompany);
	        tbAdvanceFee=(TableRow)findViewById(R.id.tbAdvanceFee);
	        tbIncome=(TableRow)findViewById(R.id.tbIncome);
	        tbPayment=(TableRow)findViewById(R.id.tbPayment);
	        // Every row uses this same listener, so a new row needs both a setOnClickListener call
	        // here and a case in the listener's switch.
	        tbGeneral.setOnClickListener(onViewProfile_Click);
	        tbAccompany.setOnClickListener(onViewProfile_Click);
	        tbAdvanceFee.setOnClickListener(onViewProfile_Click);
	        tbIncome.setOnClickListener(onViewProfile_Click);
	        tbPayment.setOnClickListener(onViewProfile_Click);
	    }  
	

	 /**
		 * sự kiện xem thông tin của
		 */
		private View.OnClickListener onViewProfile_Click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// An id that matches no case falls through the switch and does nothing.
					switch (v.getId()) {
					
						case R.id.tbIncome:
							blnStartIntent = true;
							Intent income = new Intent(v.getContext(),
									Mission_Profile_Income.class);
							startActivity(income);
							break;
							
						case R.id.tbAccompany:
							blnStartIntent = true;
							Intent acc = new Intent(v.getContext(),
									Mission_Profile_Accompany.class);
							startActivity(acc);
							break;
							
						case R.id.tbPayment:
							blnStartIntent = true;
							Intent voucher = new Intent(v.getContext(),
									Mission_Profile_Payment.class);
							startActivity(voucher);
							break;
							
						case R.id.tbGeneral:
							blnStartIntent = true;
							Intent general =new Intent(v.getContext(), Mission_Profile_GeneralInfo.class);
							startActivity(general);
							break;
							
						case R.id.tbAdvanceFee:
							blnStartIntent = true;
							Intent fee =new Intent(v.getContext(), Mission_Profile_AdvanceFee.class);
							startActivity(fee);
							break;
							
					}
				} catch (Exception e) {
					// The log tag joins the listener's class name with the enclosing method of an
					// anonymous Object, which resolves to onClick.
					MISALogManager.writeLog(this.getClass().getSimpleName() + "."
							+ new Object() {
							}.getClass().getEnclosingMethod().getName(), e);
					HRMCommon.ShowNotifation(v.getContext(),
							v.getResources().getString(R.string.Error));
				}
			}

		}; 
	
	@Override
	public Integer getFormDetail() {
		// The layout must define all five row ids; otherwise findViewById returns null and the
		// setOnClickListener calls in onCreate throw.
		return R.layout.mission_detail;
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

	@Override
	public void loadData() {
	
	}
}
