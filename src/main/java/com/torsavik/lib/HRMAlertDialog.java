/*
 * Builds and shows alert dialogs with the app's icon, its title and one OK button. showAlert picks
 * a message string by a numeric result code, and ShowAlert shows an exception's message. Neither
 * method returns the dialog.
 */
package com.torsavik.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torsavik.R;

public class HRMAlertDialog {
	
	/**
	 * Codes accepted by showAlert; the numbers matter only as cases of its switch.
	 */
	public static final int INVALID_LOGIN_INFO = 0;
	public static final int NOT_EXIST_COMPANY = 520;
	public static final int HRM_NOT_ALLOW = 521;
	public static final int LOCKED_OUT = 522;
	public static final int UN_ACTIVE = 523;
	public static final int INVALID_ACCOUNT = 524;
	public static final int NOT_HAS_PERMISSION = 525;
	
	public static void showAlert(Context context, int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.app_name)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() { 
				// Nothing runs here; AlertDialog closes the dialog on a button click by default.
				public void onClick(DialogInterface dialog, int which) { 
					// Action for 'OK' Button
				}
			});
        
        // An id not listed here sets no message, so the dialog shows only the title, the icon and
        // OK.
        switch (id) {
        case INVALID_LOGIN_INFO:
            builder.setMessage(R.string.invalid_login_info);
            break;
         
        case NOT_EXIST_COMPANY:
        	builder.setMessage(R.string.not_exist_company);
            break;
            
        case HRM_NOT_ALLOW:
        	builder.setMessage(R.string.hrm_not_allow);
            break;
            
        case LOCKED_OUT:
        	builder.setMessage(R.string.locked_out);
        	break;
        	
        case UN_ACTIVE:
        	builder.setMessage(R.string.un_active);
        	break;
        case INVALID_ACCOUNT:
        	builder.setMessage(R.string.invalid_account);
        	break;	
        case NOT_HAS_PERMISSION:
        	builder.setMessage(R.string.not_has_permission);
            break;
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }
	
	/**
	 * The text comes from ex.getMessage(), so an exception with no message gives a dialog with no
	 * body text.
	 */
	public static void ShowAlert(Context context,Exception ex){
		 AlertDialog dialog = new AlertDialog.Builder(context)
		    .setIcon(R.drawable.icon)
		    .setTitle(R.string.app_name)
		    .setMessage(ex.getMessage())
		    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() { 
		       public void onClick(DialogInterface dialog, int which) { 
		        // Action for 'OK' Button
		    	  
		       }
		   })
		   .create();
		 dialog.show();
	}

}
