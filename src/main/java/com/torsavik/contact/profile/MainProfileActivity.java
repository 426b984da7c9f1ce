/*
 * Serves as the profile menu: each table row opens one profile screen, and the back button leaves
 * after clearing the passcode flag in HRMCommon. onCreate binds every row to the shared
 * onViewProfile listener, which checks the network first and then picks the screen by the clicked
 * view's ID. checkViewSalary then hides or shows the salary sections according to two role flags
 * stored in HRMCache.
 */
package com.torsavik.contact.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseActivity;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.lib.HRMUtil;

public class MainProfileActivity extends BaseActivity {
	ImageButton btnBack;
	TableRow tbFamily;
	TableRow tbGeneral;
	TableRow tbCertificate;
	TableRow tbDegree;
	TableRow tbExperience;
	TableRow tbPromotion;
	TableRow tbSalary;
	TableRow tbSalaryTemp;
	TableLayout loSalaryProfile;
	TableLayout loSalaryTemp;
    /**
     * One listener serves all eight rows, and the clicked view's ID picks the activity to start.
     */
    private View.OnClickListener onViewProfile = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					//check network
					if(HRMUtil.checkNetwork()){
						switch (v.getId()) {
						case R.id.tbFamily:
							// Each case sets blnStartIntent before starting its activity, the same
							// as the list screens do before opening a detail screen.
							blnStartIntent = true;
					    	Intent fami = new Intent(v.getContext(), FamilyActivity.class);
					        startActivity(fami);
							break;
						case R.id.tbGeneral:
							blnStartIntent = true;
					    	Intent info = new Intent(v.getContext(), GeneralInfoActivity.class);
					        startActivity(info);
							break;
						case R.id.tbDegree:
							blnStartIntent = true;
					    	Intent edu = new Intent(v.getContext(), EducationActivity.class);
					        startActivity(edu);
							break;
						case R.id.tbCertificate:
							blnStartIntent = true;
					    	Intent cer = new Intent(v.getContext(), CertificateActivity.class);
					        startActivity(cer);
							break;
						case R.id.tbExperience:
							blnStartIntent = true;
							Intent exp = new Intent(v.getContext(), ExperienceActivity.class);
					        startActivity(exp);
							break;
						case R.id.tbPromotion:
							blnStartIntent = true;
							Intent pro = new Intent(v.getContext(), PromotionActivity.class);
					        startActivity(pro);
							break;
						case R.id.tbSalary:
						// Both salary rows open the same salary history screen; the case then
						// falls through to default, which only breaks.
						case R.id.tbSalaryTemp:
							blnStartIntent = true;
							Intent sl = new Intent(v.getContext(), HistorySalaryActivity.class);
					        startActivity(sl);
						default:
							break;
						}
					}else{
						HRMCommon.ShowNotifation(v.getContext(), "Không có kết nối mạng, vui lòng kiểm tra lại.");
					}
			}catch (Exception e) {
				// The anonymous Object subclasses exist only so reflection can read the enclosing
				// class and method names, which are joined with a dot as the log tag.
				MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName() + "." 
						+ new Object(){}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), "Có lỗi xảy ra, vui lòng liên hệ với MISA.");
			}
	}
	};
	private View.OnClickListener onBack = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Goes through onBackPressed so the back button also clears the passcode flag.
			onBackPressed();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or every lookup returns
		// null.
		setContentView(R.layout.pro_main);
	
		
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		
		btnBack.setOnClickListener(onBack);
		tbFamily = (TableRow) findViewById(R.id.tbFamily);
		tbFamily.setOnClickListener(onViewProfile);
		
		tbGeneral = (TableRow) findViewById(R.id.tbGeneral);
		tbGeneral.setOnClickListener(onViewProfile);
		
		tbDegree = (TableRow) findViewById(R.id.tbDegree);
		tbDegree.setOnClickListener(onViewProfile);
		
		tbCertificate = (TableRow) findViewById(R.id.tbCertificate);
		tbCertificate.setOnClickListener(onViewProfile);
		
		tbExperience = (TableRow) findViewById(R.id.tbExperience);
		tbExperience.setOnClickListener(onViewProfile);
		
		tbPromotion = (TableRow) findViewById(R.id.tbPromotion);
		tbPromotion.setOnClickListener(onViewProfile);
		
		tbSalary = (TableRow) findViewById(R.id.tbSalary);
		tbSalary.setOnClickListener(onViewProfile);
		
		tbSalaryTemp = (TableRow) findViewById(R.id.tbSalaryTemp);
		tbSalaryTemp.setOnClickListener(onViewProfile);
		
		loSalaryProfile = (TableLayout) findViewById(R.id.loSalaryProfile);
		loSalaryTemp = (TableLayout) findViewById(R.id.loSalaryTemp);
		
		// Runs last, after tbSalary and both salary layouts are found, because it changes their
		// visibility.
		checkViewSalary();
	}
	private void checkViewSalary(){
		// With both flags true only loSalaryTemp is hidden; with only the profile flag, tbSalary
		// and lineSalary are hidden too; otherwise loSalaryTemp is shown and loSalaryProfile is
		// hidden. A missing flag reads as false.
		if(HRMCache.getSingleton().getBoolean("HRMRole_Profile", false) == true 
				&& HRMCache.getSingleton().getBoolean("HRMRole_Salary", false) ==true){
			loSalaryTemp.setVisibility(View.GONE);
		}else if(HRMCache.getSingleton().getBoolean("HRMRole_Profile", false) == true){
			findViewById(R.id.lineSalary).setVisibility(View.GONE);
			tbSalary.setVisibility(View.GONE);
			loSalaryTemp.setVisibility(View.GONE);
		}else{
			loSalaryTemp.setVisibility(View.VISIBLE);
			loSalaryProfile.setVisibility(View.GONE);
		}
	}
	@Override
	public void onBackPressed() {
		// Clears the passcode flag in HRMCommon before the default back handling closes the
		// screen.
		HRMCommon.setPassCode(false);
		super.onBackPressed();
	}
	
	
}
