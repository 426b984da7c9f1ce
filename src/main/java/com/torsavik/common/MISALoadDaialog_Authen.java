/*
 * A progress dialog that, once created, colors the message's container with the BarEndColor
 * resource. It then adds 200 px of bottom padding to the view four levels above the message and
 * makes that view transparent. Any failure is logged instead of thrown.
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

import com.torsavik.R;
import com.torsavik.framework.MISALogManager;

public class MISALoadDaialog_Authen extends ProgressDialog{

	Context _context;
	public MISALoadDaialog_Authen(Context context)
	{
		super(context);
		_context=context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		 try
		 {
		TextView txtMessage = (TextView) findViewById(android.R.id.message);
		View layoutmain=(View)txtMessage.getParent();
		layoutmain.setBackgroundResource(R.color.BarEndColor);
		ViewGroup parent = (ViewGroup) ((View) txtMessage.getParent()).getParent().getParent().getParent();
		// The cast requires an Activity context; otherwise the ClassCastException lands in the
		// catch below and the padding steps are skipped.
		int width = ((Activity) _context).getWindowManager().getDefaultDisplay().getWidth();
	
		parent.setPadding(0, 0, 0, 200);
		parent.setBackgroundDrawable(new ColorDrawable(0x00000000));
		 }
		 catch(Exception ex)
		 {
			 // The two anonymous classes resolve to this class and method, so the log tag reads
			 // "MISALoadDaialog_Authen.onCreate".
			 MISALogManager.writeLog(new Object() {
			 }.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {
			 }.getClass().getEnclosingMethod().getName(), ex);
		 }
	}
}
