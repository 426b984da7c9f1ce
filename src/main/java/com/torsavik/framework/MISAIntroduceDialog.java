/*
 * Shows a dialog with two buttons that hand a prepared invitation text to another app, by email or
 * by SMS, and then close. The constructor inflates the layout and wires both buttons to one shared
 * listener, which branches on the clicked view's id.
 */
package com.torsavik.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.torsavik.R;

public class MISAIntroduceDialog extends Dialog {
	/**
	 * Kept for its resources and to start the chosen app; the dialog itself only supplies the
	 * layout.
	 */
	private Activity activity;
	public MISAIntroduceDialog(Activity act){
		super(act);
		activity = act;
		setContentView(R.layout.introduce_dialog);
		Button btnSMS=(Button)findViewById(R.id.btnSMS);
		Button btnEmail=(Button)findViewById(R.id.btnEmail);
		btnSMS.setOnClickListener(onClick);
		btnEmail.setOnClickListener(onClick);
		setTitle(act.getResources().getString(R.string.IntroduceWithFriend));
		
	}
	private View.OnClickListener onClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnEmail:
				//Email

				final Intent i = new Intent(Intent.ACTION_SEND); 
				i.setType("vnd.android.cursor.dir/email"); 
				i.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.IntroduceTitle)); 
				i.putExtra(Intent.EXTRA_TEXT ,activity.getResources().getString(R.string.IntroduceContentEmail));
				activity.startActivity(Intent.createChooser(i, "Send mail...")); 
				MISAIntroduceDialog.this.dismiss();
				break;
			case R.id.btnSMS:
				// No recipient is set, so the messaging app opens with only the body filled from
				// IntroduceContentSMS.
				Intent smsIntent = new Intent(Intent.ACTION_VIEW);
				smsIntent.putExtra("sms_body",activity.getResources().getString(R.string.IntroduceContentSMS)); 
				smsIntent.setType("vnd.android-dir/mms-sms");
				activity.startActivity(smsIntent);
				MISAIntroduceDialog.this.dismiss();
				break;
			default:
				break;
			}
		}
	};
}
