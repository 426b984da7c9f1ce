/*
 * Non-cancelable dialog that announces an app update with its version and description. Later just
 * closes it; review opens the app's store listing first, then closes it.
 */
package com.torsavik.framework;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torsavik.R;

public class DialogCheckUpdate extends Dialog {
	private Button btnReview, btnLater;
	private TextView tvNewUpdate;

	public DialogCheckUpdate(Context context, String des, String versionName,
	                         String title) {
		super(context);
		setContentView(R.layout.dialog_checkupdate);

		TextView tvVersionName = (TextView) findViewById(R.id.tvVersionName);
		tvVersionName.setText(context.getResources().getString(R.string.Version)
				+ ": " + versionName);

		tvNewUpdate = (TextView) findViewById(R.id.tvNewUpdate);
		tvNewUpdate.setText(des);

		btnReview = (Button) findViewById(R.id.btnReview);
		btnLater = (Button) findViewById(R.id.btnLater);

		btnLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openAppOnStore();
				dismiss();
			}
		});

		setTitle(title);
		// title style
		TextView tvTitle = (TextView) findViewById(android.R.id.title);
		tvTitle.setBackgroundResource(R.color.white);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(context.getResources().getColor(
				R.color.updateDialog));

		// Back presses and outside taps do not close the dialog, so only the two buttons dismiss
		// it.
		setCancelable(false);
	}

	// find the app on store
	public void openAppOnStore() {
		String appPackageName = getContext().getPackageName();
		try {
			getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			getContext().startActivity(
					new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ appPackageName)));
		}
	}
}
