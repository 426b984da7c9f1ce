/*
 * Shows a message with a single close button that cancels the dialog itself, so callers only
 * construct it and call ShowDialog.
 */
package com.torsavik.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torsavik.R;

public class MISADialogWarning {

	
	Context con;
	String strcontent;
	AlertDialog.Builder builder;
	View layout;
	public Button btnClose;
	AlertDialog alog;
	

	public MISADialogWarning(Context con, String strcontent) {
		this.con = con;
		this.strcontent = strcontent;
		builder = new AlertDialog.Builder(con);
		layout = View.inflate(con, R.layout.messagebox_warning, null);
		TextView txtContent = (TextView) layout.findViewById(R.id.txtDiaContent);
		txtContent.setText(strcontent);
		
		btnClose = (Button) layout.findViewById(R.id.btnClose);
		
		// onCloseClick is a field initializer, so it is already set before the constructor body
		// runs.
		btnClose.setOnClickListener(onCloseClick);
		
		builder.setView(layout);
		alog = builder.create();
		builder.setInverseBackgroundForced(true);

	}
	private View.OnClickListener onCloseClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			alog.cancel();
		}
	};

	public void ShowDialog() {

		alog.show();
		// This is read after show(), when the layout has been attached; unlike MISADialog, the
		// frame's background is left as is and only its padding is cleared.
		ViewGroup parent = (ViewGroup) layout.getParent();
		parent.setPadding(0, 0, 0, 0);
	}

}
