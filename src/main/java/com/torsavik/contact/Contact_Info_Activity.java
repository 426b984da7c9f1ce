/*
 * Shows one employee's contact card and turns its rows into actions: calling, texting, emailing,
 * zooming the photo, and adding or overwriting the phone's address-book entry. loadData reads the
 * employee named by the "EMPID" intent extra, fills every view in lstID from the property named in
 * that view's tag, overrides a few fields with formatted values, then runs visibleProfile to
 * decide from cached role flags whether the profile and health rows show. The click handlers share
 * emp, lstMobileSMS and strMobile: a field holding several numbers opens a picker dialog that
 * reads lstMobileSMS by position, and a chosen SMS template comes back through onActivityResult,
 * which sends to strMobile. Every handler that reads emp relies on loadData having set it first.
 */
package com.torsavik.contact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.MISADialog;
import com.torsavik.contact.profile.MainProfileActivity;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.lib.HRMUtil;
import com.torsavik.model.Employee;
import com.torsavik.model.HRMDataController;
import com.torsavik.setting.SelelectSMSTemplate;

import java.util.ArrayList;

	/**
	 * A detail form whose layout resource is supplied through getFormDetail; the employee data is
	 * loaded by loadData rather than by the onLoadDetail and fillDataToForm overrides.
	 */
	public class Contact_Info_Activity extends BaseFormDetail {
		@Override
		public Integer getFormDetail() {
			return R.layout.contact_info;
		}

    private TextView email;
    TableRow tbEmail;
    private TextView rel_mobile, rel_homeTel, mobile, officeTel, homeTel;
    TableRow tbOfficeTel, tbMobile, tbRelMobile, tbHomeTel, tbRelHomeTel;
    ImageView imgEmSMS, imgReSMS;
    
    private TextView codeAndJobTitle, parentOrgUnitName, birthdate,
    			hidedate, receivedate, gender;
    /**
     * Each id here must name a TextView whose tag holds an Employee property name, because
     * loadData reads the tag and writes HRMCommon.getProperty's result into the view. A missing
     * view or tag throws, which loadData's catch turns into an error notice, skipping the
     * remaining views and visibleProfile.
     */
    private int [] lstID ={R.id.employeeFullName,R.id.orgUnitName,
    						R.id.tv_emp_mobile,R.id.tv_emp_officeTel,R.id.tv_emp_homeTel,
    						R.id.tv_emp_email,R.id.tv_emp_yahooID,
    						R.id.tv_emp_skypeID, R.id.tv_emp_gtalkID, R.id.tv_emp_address, 
    						R.id.tv_emp_gender, R.id.tv_emp_martialStatus, R.id.tv_emp_birthdate, 
    						R.id.tv_emp_hidedate, 
    						R.id.tv_rel_fullName, R.id.tv_rel_title, R.id.tv_rel_mobile, 
    						R.id.tv_rel_homeTel, R.id.tv_PersonalEmail, R.id.tv_emp_homeLand,
    						R.id.tv_bloodType, R.id.tv_employeeHeight, R.id.tv_employeeWeight, 
    						R.id.tv_healthStatus, R.id.tv_healthNote, R.id.tv_ailment};
    
    /**
     * Assigned only in loadData, so it stays null until that runs.
     */
    Employee emp;

    /**
     * Only finds views and wires listeners; no employee data is read here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      email = (TextView) findViewById(R.id.tv_emp_email);
      tbEmail = (TableRow) findViewById(R.id.tbEmail);
      tbEmail.setOnClickListener(onEmail);
      rel_mobile = (TextView) findViewById(R.id.tv_rel_mobile);
      rel_homeTel = (TextView) findViewById(R.id.tv_rel_homeTel);
      mobile = (TextView) findViewById(R.id.tv_emp_mobile);
      officeTel = (TextView) findViewById(R.id.tv_emp_officeTel);
      homeTel = (TextView) findViewById(R.id.tv_emp_homeTel);
      
      tbOfficeTel = (TableRow) findViewById(R.id.tbOfficeTel);
      tbOfficeTel.setOnClickListener(onCallOffice);
      
      tbMobile = (TableRow) findViewById(R.id.tbMobile);
      // The mobile, home and relative rows all share onCallMobile, which switches on the clicked
      // row's id to pick the matching TextView.
      tbMobile.setOnClickListener(onCallMobile);
      tbRelMobile = (TableRow) findViewById(R.id.tbRelMobile);
      tbRelMobile.setOnClickListener(onCallMobile);
      
      tbHomeTel = (TableRow) findViewById(R.id.tbHomeTel);
      tbHomeTel.setOnClickListener(onCallMobile);
      tbRelHomeTel = (TableRow) findViewById(R.id.tbRelHomeTel);
      tbRelHomeTel.setOnClickListener(onCallMobile);
      
      imgEmSMS = (ImageView) findViewById(R.id.imgEmSMS);
      imgReSMS = (ImageView) findViewById(R.id.imgReSMS);
      // Both SMS icons share onSMS, which tells them apart by view id.
      imgReSMS.setOnClickListener(onSMS);
      imgEmSMS.setOnClickListener(onSMS);
      
      btnAddContact = (Button)findViewById(R.id.btnAddContact);
      btnAddContact.setOnClickListener(onClick_AddContact);
     
    }
    TableRow tbViewProfile;
    /**
     * Decides whether the profile row and the health rows are visible. For cached role values 1
     * and 4 the row is hidden unless the profile or salary flag is set, and then shown only when
     * the employee's MISA code starts with one of the role codes. Role 2 always hides it, and any
     * other value leaves the layout's visibility as is.
     */
    private void visibleProfile(){
    	tbViewProfile = (TableRow) findViewById(R.id.tbViewProfile);
    	tbViewProfile.setOnClickListener(onViewProfile);
    	
    	switch (HRMCache.getSingleton().getInt("HRMRole"))
    	{
	    	case 1:
	    	case 4:
	    		if (!HRMCache.getSingleton().getBoolean("HRMRole_Profile", false) &&
	    				!HRMCache.getSingleton().getBoolean("HRMRole_Salary", false)){
	    			tbViewProfile.setVisibility(View.GONE);
	    		} else {
	    			// check xem có quyền với nhân viên này hay k
	    			String strRoleMisaCode = HRMCache.getSingleton().getString("HRMRoleMisaCode");
	    			String[] lstRole = getListRole(strRoleMisaCode);
	    			// Hidden first so the row stays gone when no role code matches.
	    			tbViewProfile.setVisibility(View.GONE);
	    			int i;
	    			for (i = 0; i < lstRole.length; i++){
						if (emp.getMISACode().startsWith(lstRole[i])) {
							// Health rows follow the profile flag only once a role code has
							// matched this employee.
							visibleInfoHealth(HRMCache.getSingleton().getBoolean("HRMRole_Profile", false));
			    			tbViewProfile.setVisibility(View.VISIBLE);
							break;
						}
					 }
	    		}
	    		break;
	    	case 2:
	    		tbViewProfile.setVisibility(View.GONE);
	    		break;	    		
    	}
    	
    	//Check nếu là nv thì show thêm thông tin sức khỏe
    	if (emp.getEmployeeCode().toLowerCase().equals(HRMCommon.getStringFromCache("user_name").toLowerCase())){
    		// This check runs after the role switch, so a user viewing their own record (employee
    		// code equal to the cached user_name, ignoring case) sees health rows whatever the
    		// role result was.
    		visibleInfoHealth(true);
    	}
    }
    /**
     * Splits the cached role codes on ';' without trimming the parts, so "A;B" gives ["A","B"]
     * while "A; B" gives ["A"," B"]; a single code is trimmed, and null gives one empty entry.
     */
    private String[] getListRole(String strRole) {
		String [] lstRole;
		if (strRole != null ){
			if(strRole.contains(";")) lstRole = strRole.split(";");
			else lstRole = new String[] {strRole.trim()};
		}else  lstRole = new String[] {""};
		return lstRole;
	}
    
    private OnClickListener onViewProfile = new OnClickListener(){
    	@Override
        public void onClick(android.view.View v) {
          try{
        	// The inherited flag is set before starting the activity; the profile screen is
        	// launched with no extras.
        	blnStartIntent = true;
        	Intent profile = new Intent(v.getContext(), MainProfileActivity.class);
      		
      		startActivity(profile);
      		
          }catch(Exception ex){
			  // The log tag combines the runtime class's simple name with the enclosing method
			  // name, found through an empty anonymous class; the other catch blocks repeat this
			  // pattern.
			  MISALogManager.writeLog(
					 this.getClass().getSimpleName() + "." + 
					 new Object() {}.getClass().getEnclosingMethod().getName(), 
					 ex);
			  HRMCommon.ShowNotifation(v.getContext(), "Có lỗi xảy ra vui lòng liên hệ với Contoso.");
	  		}
        }
    };
    
    private Button btnAddContact;
    private OnClickListener onClick_AddContact = new OnClickListener(){
        @Override
        public void onClick(View v) {
        	try{
        		// Only the first number parsed from the employee's mobile field is used to look
        		// for an existing phone contact.
        		String mobiles = HRMCommon.getListMobileNumber_ToSend(emp.getMobile())[0].toString();
				String cID = HRMCommon.existContactByPhone(mobiles);
				
				// A found contact id leads to the overwrite dialog; otherwise the add dialog is
				// shown.
				if(cID != null)
					updateContact(v, cID);
				else 
					addContact(v);
        	}catch (Exception ex){
				MISALogManager.writeLog(
						this.getClass().getSimpleName() + "." + 
						new Object() {}.getClass().getEnclosingMethod().getName(), 
						ex);
				HRMCommon.ShowNotifation(v.getContext(), "Có lỗi xảy ra vui lòng liên hệ với Contoso.");
			}
        }
    };
    
    /**
     * Asks for confirmation before adding; Yes closes the dialog first, then writes emp and the
     * photo view to the phone's contacts and reports success or failure.
     */
    private void addContact(View v){
    	final MISADialog dg = new MISADialog(v.getContext(), "Bạn có muốn thêm thông tin nhân viên vào danh bạ máy không?");
    	dg.btnNo.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				dg.Cancel();
			}
    	});
    	dg.btnYes.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				dg.Cancel();
				Boolean res;
				try{
					// photo is the ImageView assigned in loadData, passed along with emp.
					res = HRMCommon.addContactToPhone(emp ,photo);
					if(res){
						HRMCommon.ShowNotifation(v.getContext(),"Thêm vào danh bạ thành công.");
					}else{
						HRMCommon.ShowNotifation(v.getContext(),"Thêm vào danh bạ thất bại, vui lòng thử lại.");
					}
				}catch (Exception ex){
					MISALogManager.writeLog(
							this.getClass().getSimpleName() + "." + 
							new Object() {}.getClass().getEnclosingMethod().getName(), 
							ex);
					HRMCommon.ShowNotifation(v.getContext(), "Có lỗi xảy ra vui lòng liên hệ với Contoso.");
				}
			}
    	});
		dg.ShowDialog();
    }
    
    /**
     * Same confirmation flow as addContact, but the Yes path replaces the existing contact with
     * contactID.
     */
    private void updateContact(View v, final String contactID){
    	final MISADialog dg = new MISADialog(v.getContext(), "Đã tồn tại nhân viên này trong danh bạ, bạn có muốn ghi đè không?");
    	dg.btnNo.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				dg.Cancel();
			}
    	});
    	
    	dg.btnYes.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				dg.Cancel();
				Boolean res;
				try{
					// Overwriting adds emp as a new entry, then deletes the found contact's entries,
					// read before the add.
					ArrayList<String> old = HRMCommon.getRawContactIDs(contactID);
					res = HRMCommon.addContactToPhone(emp,photo);
					// Old entries are deleted only when the add succeeded, so a failed add leaves
					// the existing contact as it was.
					if(res)
						HRMCommon.deleteRawContacts(old);
					if(res){
						HRMCommon.ShowNotifation(v.getContext(),"Cập nhật danh bạ thành công.");
					}else{
						HRMCommon.ShowNotifation(v.getContext(),"Cập nhật thất bại, vui lòng thử lại.");
					}
				}catch (Exception ex){
					MISALogManager.writeLog(
							this.getClass().getSimpleName() + "." + 
							new Object() {}.getClass().getEnclosingMethod().getName(), 
							ex);
					HRMCommon.ShowNotifation(v.getContext(), "Có lỗi xảy ra vui lòng liên hệ với Contoso.");
				}
			}
    	});
		dg.ShowDialog();
    }
    
    /**
     * The numbers parsed from the last clicked phone field; the picker dialogs index this array by
     * the chosen position.
     */
    CharSequence[] lstMobileSMS;
    /**
     * The number waiting for the SMS template picker's result; onActivityResult sends to it and
     * then clears it.
     */
    String strMobile = "";
    boolean isSendSMS = false;
    /**
     * For a field with one number: if no SMS templates are stored, the SMS is sent at once;
     * otherwise the template picker opens with request code 1. A field with several numbers opens
     * a picker dialog instead.
     */
    private OnClickListener onSMS = new OnClickListener() {
        public void onClick(View v) {
        	try{  
        		switch (v.getId()){
		        	case R.id.imgEmSMS:
		        		if (mobile.getText() != null && mobile.length() > 0){
		        			HRMCommon.setPassCode(false);
		        			blnBackPress = true;
		        			lstMobileSMS = HRMCommon.getListMobileNumber_ToSend(mobile.getText().toString());
		        			
		        			if(lstMobileSMS.length == 1) {
		        				HRMDataController data = new HRMDataController();
		            			int smsTemplate = data.countSMSTemplate();
		            			if(smsTemplate == 0){
		        					HRMCommon.SendSMS(v.getContext(), mobile.getText().toString());
		        				} else {
			            			blnStartIntent = true;
			            			Intent selectTemplate = new Intent(v.getContext(), SelelectSMSTemplate.class);
			                    	startActivityForResult(selectTemplate,1);
		        				}
		        				// Assigned after the picker is launched, which still works because
		        				// the activity result is delivered only after this handler
		        				// returns.
		        				strMobile = mobile.getText().toString();
		        			}
		        			else sendMultiSMS(v, lstMobileSMS);     			        			
		        		}
		        		break;
		        	case R.id.imgReSMS:
		        		if (rel_mobile.getText() != null && rel_mobile.length() > 0){
		        			HRMCommon.setPassCode(false);
		        			lstMobileSMS = HRMCommon.getListMobileNumber_ToSend(rel_mobile.getText().toString());

		        			if(lstMobileSMS.length == 1) {
		        				HRMDataController data = new HRMDataController();
		        				
		            			int smsTemplate = data.countSMSTemplate();
		            			if(smsTemplate == 0){
		        					HRMCommon.SendSMS(v.getContext(), rel_mobile.getText().toString());
		        				} else {
			            			blnStartIntent = true;
			            			Intent selectTemplate = new Intent(v.getContext(), SelelectSMSTemplate.class);
			                    	startActivityForResult(selectTemplate, 1);
		        				}
		        				strMobile = rel_mobile.getText().toString();
		        			}
		        			else sendMultiSMS(v, lstMobileSMS);
		        		}
		        		break;
        		}
		     }catch (Exception ex){
					MISALogManager.writeLog(
							this.getClass().getSimpleName() + "." + 
							new Object() {}.getClass().getEnclosingMethod().getName(), 
							ex);
					HRMCommon.ShowNotifation(v.getContext(), "Có lỗi xảy ra, vui lòng liên hệ với Contoso.");
			 }
        }
    };
    
    /**
     * Handles a choice in the multi-number SMS dialog, repeating the single-number template check
     * for the chosen entry.
     */
    private DialogInterface.OnClickListener onSMS_Click = new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int position) {
    		dialog.cancel();
    		// position indexes the array the dialog was built from, which is still held in
    		// lstMobileSMS.
    		strMobile = lstMobileSMS[position].toString();
    		
    		HRMDataController data = new HRMDataController();
    		int smsTemplate = data.countSMSTemplate();
			if(smsTemplate == 0){
				HRMCommon.SendSMS(mobile.getContext(), strMobile);
			} else 
			{
				blnStartIntent = true;
    			Intent selectTemplate = new Intent(mobile.getContext(), SelelectSMSTemplate.class);
            	startActivityForResult(selectTemplate, 1);
			}
    	}
    };
   
    private OnClickListener onEmail = new OnClickListener() {
        public void onClick(View v) {
        	try{
        		// Does nothing when the email field is empty; the address is trimmed before being
        		// handed on.
        		if (email.getText() != null && email.length() > 0){
        			blnBackPress = true;
        			HRMCommon.SendEmail(v.getContext(), email.getText().toString().trim());
        		}
        	 }catch (Exception ex){
 					MISALogManager.writeLog(
 							this.getClass().getSimpleName() + "." + 
 							new Object() {}.getClass().getEnclosingMethod().getName(), 
 							ex);
 					HRMCommon.ShowNotifation(v.getContext(), "Có lỗi xảy ra, vui lòng liên hệ với Contoso.");
 			}
        }
    };
    
    private OnClickListener onCallOffice = new OnClickListener() {
        public void onClick(View v) {
        	try{
        		if (officeTel.getText() != null && officeTel.length() > 0){
        			HRMCommon.setPassCode(false);
        			blnBackPress = true;
        			// A number that checkNumberWithExt accepts goes to callWithExt; any other
        			// number is dialled directly.
        			if(HRMCommon.checkNumberWithExt(officeTel.getText().toString().trim())){
        				HRMCommon.callWithExt(v.getContext(), officeTel.getText().toString().trim());
        			}else{
        				HRMCommon.Call(v.getContext(), officeTel.getText().toString().trim());
        			}
        		}
        	 }catch (Exception ex){
 					MISALogManager.writeLog(
 							this.getClass().getSimpleName() + "." + 
 							new Object() {}.getClass().getEnclosingMethod().getName(), 
 							ex);
 					HRMCommon.ShowNotifation(v.getContext(), "Có lỗi xảy ra, vui lòng liên hệ với Contoso.");
 			}
        }
    };
    
    private OnClickListener onCallMobile = new OnClickListener() {
        public void onClick(View v) {
	        TextView txtValue = null;
			try {
				// Each of the four rows wired in onCreate maps to its own TextView here.
				switch (v.getId()){
		        	case R.id.tbMobile:
		        		txtValue = mobile;
		        		break;
		        	case R.id.tbHomeTel:
		        		txtValue = homeTel;
		        		break;
		        	case R.id.tbRelMobile:
		        		txtValue = rel_mobile;
		        		break;
		        	case R.id.tbRelHomeTel:
		        		txtValue = rel_homeTel;
		        		break;
				}
				if (txtValue.getText() != null && txtValue.length() > 0){
					HRMCommon.setPassCode(false);
					blnBackPress = true;
					lstMobileSMS = HRMCommon.getListMobileNumber_ToSend(txtValue.getText().toString());
					// One parsed number is dialled straight away; several numbers open the call
					// picker.
					if(lstMobileSMS.length == 1)
						HRMCommon.Call(v.getContext(), txtValue.getText().toString());
					else callMultiMobile(v, lstMobileSMS);
           		}
			 }catch (Exception ex){
					MISALogManager.writeLog(
							this.getClass().getSimpleName() + "." + 
							new Object() {}.getClass().getEnclosingMethod().getName(), 
							ex);
					HRMCommon.ShowNotifation(v.getContext(), "Có lỗi xảy ra, vui lòng liên hệ với Contoso.");
			 }
        }
    };
    /**
     * Dials the entry at the chosen position of lstMobileSMS.
     */
    private DialogInterface.OnClickListener onCall_Click = new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int position) {
    		dialog.cancel();
    		HRMCommon.Call(mobile.getContext(), lstMobileSMS[position].toString());
    	}
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Returning early on null data leaves strMobile unchanged.
    	if (data == null) return;
        String msg = data.getExtras().getString("msg");
        // Result code 0 sends an SMS with empty text, 1 sends the template text from the "msg"
        // extra, and any other code sends nothing. For example, a result of 1 with msg "Hi" calls
        // SendSMSWithContent(this, strMobile, "Hi").
        switch (resultCode){
	        case 0://Gửi bình thường
	        	HRMCommon.SendSMSWithContent(this, strMobile, "");
	        	isSendSMS = true;
	        	break;
	        case 1://Gửi từ mẫu
	        	HRMCommon.SendSMSWithContent(this, strMobile, msg);
	        	isSendSMS = true;
	        	break;
	        default:
	        	break;
        }
        // Cleared whatever the result code, so a later result cannot reuse this number.
        strMobile = "";
    }
    
    /**
     * Builds a list dialog with the shared header layout; tapping an entry goes to onSMS_Click.
     */
    private void sendMultiSMS(final View v,final CharSequence[] mobiles) {
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		View headerView = View.inflate(v.getContext(), R.layout.header_dialog, null);
		 ((TextView)headerView.findViewById(R.id.txtDialogHeader)).setText("Gửi SMS");
		 builder.setCustomTitle(headerView);
		 builder.setItems(mobiles, onSMS_Click);
		 AlertDialog alert = builder.create();
		 alert.show();
	}
    
    /**
     * Same list dialog as sendMultiSMS, but taps go to onCall_Click.
     */
    private void callMultiMobile(final View v,final CharSequence[] mobiles) {
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		View headerView = View.inflate(v.getContext(), R.layout.header_dialog, null);
		 ((TextView)headerView.findViewById(R.id.txtDialogHeader)).setText("Gọi điện");
		 builder.setCustomTitle(headerView);
		 builder.setItems(mobiles, onCall_Click);
		 AlertDialog alert = builder.create();
		 alert.show();
	}
    
    /**
     * Order matters: the generic tag-driven fill runs first, then birthdate, hire date, gender and
     * the other specific fields overwrite what it wrote, and visibleProfile runs last because it
     * reads emp.
     */
    public void loadData(){
		try {
			codeAndJobTitle = (TextView) findViewById(R.id.employeeCodeAndJobTitle);
			parentOrgUnitName = (TextView) findViewById(R.id.parentOrgUnitName);
			birthdate = (TextView) findViewById(R.id.tv_emp_birthdate);
			hidedate = (TextView) findViewById(R.id.tv_emp_hidedate);
			receivedate = (TextView) findViewById(R.id.tv_emp_receivedate);
			gender =(TextView) findViewById(R.id.tv_emp_gender);
			
			HRMDataController dc = new HRMDataController();
			emp = dc.getEmployeeInfo_ByID(getIntent().getExtras().getString("EMPID"));
			for(int i =0; i < lstID.length; i++){
				TextView txtValue = (TextView) findViewById(lstID[i]);	
				txtValue.setText(HRMCommon.getProperty(emp,txtValue.getTag().toString() ).toString());
			}
			
			photo = (ImageView) findViewById(R.id.employeePhoto);
			photo.setOnClickListener(onPhoto_Zoom);
			
			// The loader is created here and reused by showPopup, so the zoom popup depends on
			// loadData having run.
			imageLoader = new ImageLoader(this);
			imageLoader.DisplayImage(HRMCommon.getUrlImage(emp.getEmployeeID().toString()), photo);
			
			if(emp.getBirthDay() != null)	birthdate.setText(emp.getBirthDay());
			if(emp.getHireDate() != null)	hidedate.setText(HRMCommon.GetDateStringFromLocalDateTime(emp.getHireDate()));
			if(emp.getReceiveDate() != null)	receivedate.setText(HRMCommon.GetDateStringFromLocalDateTime(emp.getReceiveDate()));
			
			if(emp.getJobTitle() != null)
				codeAndJobTitle.setText(emp.getEmployeeCode() + " - " + emp.getJobTitle());
			else
				codeAndJobTitle.setText(emp.getEmployeeCode());

			// Gender values 1, 0 and -1 map to fixed labels; any other value keeps the text the
			// generic fill wrote.
			if(emp.getGender() == 1)
				gender.setText("Nữ");
			else if (emp.getGender() == 0)
				gender.setText("Nam");
			else if(emp.getGender() == -1)
				gender.setText("Chưa xác định");
			
			if(emp.getOrganizationUnitMapPath() != null && emp.getOrganizationUnitMapPath().trim().length() > 0 ){
				// Backslashes become colons before splitting, and the second segment is preferred.
				// For example, "Root\Sales\North" gives ["Root","Sales","North"], so "Sales" is
				// shown; a single-segment path shows that segment.
				String [] paths = emp.getOrganizationUnitMapPath().replace("\\", ":").split(":");
				if(paths.length > 1 ){
					parentOrgUnitName.setText(paths[1]);
				}
				else
					parentOrgUnitName.setText(paths[0]);
			}
			visibleProfile();
		} catch (Exception ex) {
			MISALogManager.writeLog(
					this.getClass().getSimpleName() + "." + 
					new Object() {}.getClass().getEnclosingMethod().getName(), 
					ex);
			HRMCommon.ShowNotifation(this, "Có lỗi xảy ra, vui lòng liên hệ với Contoso.");
		}
    }
    
    /**
     * Shows or hides the health rows and their divider views together. The disabled row is then
     * set again from emp.getIsDisabled alone, so it shows when that value is true even if visible
     * is false, and hides when it is null or false.
     */
    private void visibleInfoHealth(boolean visible){
    	if(visible){
    		findViewById(R.id.vAilment).setVisibility(View.VISIBLE);
    		findViewById(R.id.vIsDisabled).setVisibility(View.VISIBLE);
    		findViewById(R.id.vHealthStatus).setVisibility(View.VISIBLE);
    		((TableRow)findViewById(R.id.tbAilment)).setVisibility(View.VISIBLE);
    		((TableRow)findViewById(R.id.tbIsDisabled)).setVisibility(View.VISIBLE);
    		((TableRow)findViewById(R.id.tbHealthStatus)).setVisibility(View.VISIBLE);
    	}else{
    		findViewById(R.id.vAilment).setVisibility(View.GONE);
    		findViewById(R.id.vIsDisabled).setVisibility(View.GONE);
    		findViewById(R.id.vHealthStatus).setVisibility(View.GONE);
    		((TableRow)findViewById(R.id.tbAilment)).setVisibility(View.GONE);
    		((TableRow)findViewById(R.id.tbIsDisabled)).setVisibility(View.GONE);
    		((TableRow)findViewById(R.id.tbHealthStatus)).setVisibility(View.GONE);
    	}
    	
    	if(emp.getIsDisabled() != null && emp.getIsDisabled() == true){
    		((TableRow)findViewById(R.id.tbIsDisabled)).setVisibility(View.VISIBLE);
    		findViewById(R.id.vIsDisabled).setVisibility(View.VISIBLE);
	    }else{
	    	((TableRow)findViewById(R.id.tbIsDisabled)).setVisibility(View.GONE);
    		findViewById(R.id.vIsDisabled).setVisibility(View.GONE);;
	    }
    }
    
    /**
     * Resets the popup anchor to the window's top-left corner; it runs on every focus change.
     */
    public void getLocationPopup(){
		p = new Point();
		p.x = 0;
    	p.y = 0;
 	}
    public  ImageLoader imageLoader;
    
    PopupWindow popup;
    private OnClickListener onPhoto_Zoom = new OnClickListener() {
        public void onClick(View v) {
        	try{  
        		showPopup();
    		}catch (Exception ex) {
				MISALogManager.writeLog(this.getClass().getSimpleName() + "." + 
						new Object() {}.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
    		}
        }


    };
    private OnClickListener onClosePopup = new OnClickListener() {
        public void onClick(View v) {
        	try{  
        		popup.dismiss();
    		}catch (Exception ex) {
				MISALogManager.writeLog(this.getClass().getSimpleName() + "." + 
						new Object() {}.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
    		}
        }


    };
    Point p;
    /**
     * Inflates the zoom layout. When the network check passes, it loads the larger image with a
     * progress bar; otherwise it reuses the normal photo URL. The popup is focusable and sized to
     * the full display.
     */
    public void showPopup() {        
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_zoom_image,null);
        ImageView imgZoomImage = (ImageView) layout.findViewById(R.id.imgZoomImage);
        ProgressBar proWaitLoad = (ProgressBar) layout.findViewById(R.id.proWaitLoad);
        Button btnClosePopup = (Button) layout.findViewById(R.id.btnClosePopup);
        btnClosePopup.setOnClickListener(onClosePopup);
        
        if (HRMUtil.checkNetwork())	imageLoader.DisplayImageExtra(HRMCommon.getUrlImageExtra(emp.getEmployeeID().toString()), imgZoomImage, proWaitLoad);
    	else imageLoader.DisplayImage(HRMCommon.getUrlImage(emp.getEmployeeID().toString()), imgZoomImage);

    	// The display's size is read through the older Display getters, so the popup covers the
    	// whole screen.
    	int popupWidth = this.getWindowManager().getDefaultDisplay().getWidth();
    	int  popupHeight = this.getWindowManager().getDefaultDisplay().getHeight();
    	popup = new PopupWindow(this);
    	
        //set the layout
        popup.setContentView(layout);
        //set the width of the popupwindow
        popup.setWidth(popupWidth);
        //set the height of the popupwindow
        popup.setHeight(popupHeight);
        // set that the popupwindow can be focused on
        popup.setFocusable(true);
        //set the background drawable
        popup.setBackgroundDrawable(new BitmapDrawable());
                

         // p is normally already set by onWindowFocusChanged; this creates it if focus has not
         // changed yet, so the popup always opens at (0,0).
         if(p==null) getLocationPopup();
         	if(layout != null && p != null){
         		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x, p.y);
         }
    
                   
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
            // Resets the anchor before passing the focus change on to the superclass.
            getLocationPopup();
            super.onWindowFocusChanged(hasFocus);
    }


    ImageView photo;
    
    @Override
    protected void onResume() {
    	super.onResume();
		// Only clears the flag set in onActivityResult; nothing else reads it in this class.
		if(isSendSMS){
			isSendSMS = false;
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
