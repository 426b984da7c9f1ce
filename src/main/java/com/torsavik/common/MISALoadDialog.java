/*
 * A progress dialog that, once created, shifts its content right by a third of the screen width
 * and clears the message. It also makes the view four levels above the message transparent, and
 * logs rather than throws on failure.
 */
package com.torsavik.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsavik.framework.MISALogManager;

public class MISALoadDialog extends ProgressDialog{
	Context _context;
	public MISALoadDialog(Context context)
	{
		super(context);
		_context=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
		TextView txtMessage = (TextView) findViewById(android.R.id.message);
		ViewGroup parent = (ViewGroup) ((View) txtMessage.getParent()).getParent().getParent().getParent();
		// The cast requires an Activity context; any other context throws into the catch below, so
		// no padding is applied.
		int width = ((Activity) _context).getWindowManager().getDefaultDisplay().getWidth();

		// Padding is in pixels: on a display 1080 pixels wide the left padding is 360.
		parent.setPadding(width / 3, 0, 0, 0);
		this.setMessage("");
		parent.setBackgroundDrawable(new ColorDrawable(0x00000000));
		}
		 catch(Exception ex)
		 {
			 MISALogManager.writeLog(new Object() {
			 }.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {
			 }.getClass().getEnclosingMethod().getName(), ex);
		 }
	}
}
