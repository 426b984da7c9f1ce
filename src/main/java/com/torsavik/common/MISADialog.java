/*
 * Builds a yes/no alert from a layout showing the given message. Both buttons are exposed so
 * callers can attach their own click handlers before calling ShowDialog; Cancel closes the dialog.
 */
package com.torsavik.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torsavik.R;

public class MISADialog {

	
	Context con;
	String strcontent;
	AlertDialog.Builder builder;
	View layout;
	public Button btnYes, btnNo;
	AlertDialog alog;

	public MISADialog(Context con, String strcontent) {
		this.con = con;
		this.strcontent = strcontent;
		builder = new AlertDialog.Builder(con);
		layout = View.inflate(con, R.layout.messagebox_yesno, null);
		TextView txtContent = (TextView) layout.findViewById(R.id.txtDiaContent);
		txtContent.setText(strcontent);
		btnYes = (Button) layout.findViewById(R.id.btnDiaYes);
		btnNo = (Button) layout.findViewById(R.id.btnDiaNo);

		builder.setView(layout);
		alog = builder.create();
		// This runs after create(), so it changes only the builder, not the alog that was already
		// built.
		builder.setInverseBackgroundForced(true);

	}

	public void Cancel() {
		alog.cancel();

	}

	public void ShowDialog() {

		alog.show();
		// The layout gets a parent only once show() has built the dialog, so these steps must
		// follow it; they clear the frame's padding and make its background transparent.
		ViewGroup parent = (ViewGroup) layout.getParent();
		parent.setPadding(0, 0, 0, 0);
		parent.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

}
