/*
 * Shows a rating prompt with two buttons; one listener handles both by view id and closes the
 * dialog. Only the rating button opens the store page and records "RatingMISAHRM" as true in
 * HRMCache, so choosing later leaves that flag unset.
 */
package com.torsavik.framework;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.lib.HRMCache;

public class MISARatingDialog extends Dialog {
	public MISARatingDialog(Context context) {
		super(context);
		setContentView(R.layout.rating_dialog);
		setTitle(context.getResources().getString(R.string.RatingTitle));
		Button btnRating=(Button)findViewById(R.id.btnRating);
		Button btnRepeatLater=(Button)findViewById(R.id.btnRepeatLater);
		btnRating.setOnClickListener(onClick);
		btnRepeatLater.setOnClickListener(onClick);
	}
	
	
	private View.OnClickListener onClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnRating:
				HRMCache cache=HRMCache.getSingleton();
				HRMCommon.openAppOnStore(v.getContext());
				// The flag is stored after the store is opened and goes into HRMCache's
				// preferences, so it outlasts the dialog.
				cache.putBoolean("RatingMISAHRM", true);
				MISARatingDialog.this.dismiss();
				break;
			case R.id.btnRepeatLater:
				MISARatingDialog.this.dismiss();
				break;

			default:
				break;
			}
			
		}
	};
}
