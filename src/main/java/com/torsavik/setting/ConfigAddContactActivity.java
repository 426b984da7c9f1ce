/*
 * Settings screen with two contact-entry preferences kept in the shared HRMCache: whether to
 * ignore Unicode (key IgnoreUnicode) and which name part comes first (key FirstWithTen). onCreate
 * binds the rows to one click listener and then calls initialize, which reads both flags (default
 * false) into the toggle and the two labels. Each click flips a flag, updates the view and writes
 * the new value back at once, so no save step is needed and the form's data methods stay empty.
 */
package com.torsavik.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;

public class ConfigAddContactActivity extends BaseFormDetail {
	TableRow swUnicode;
	ToggleButton tgUnicode;
	HRMCache cache;

	TextView txtFirstName, txtLastName;

	TableRow tbFirstName;

	TableRow tbLastname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

		// Add event and control.
		swUnicode = (TableRow) findViewById(R.id.swUnicode);
		// The toggle gets no listener of its own; tapping the whole row drives it through
		// onOption_click.
		swUnicode.setOnClickListener(onOption_click);

		tgUnicode = (ToggleButton) findViewById(R.id.tgUnicode);

		// Init control
		cache = HRMCache.getSingleton();

		tbFirstName = (TableRow) findViewById(R.id.tbFirstName);
		tbFirstName.setOnClickListener(onOption_click);
		tbLastname = (TableRow) findViewById(R.id.tbLastName);
		tbLastname.setOnClickListener(onOption_click);
		txtFirstName = (TextView) findViewById(R.id.txtFirstName);
		txtLastName = (TextView) findViewById(R.id.txtLastName);
		// Must run after every view is found, since it writes into tgUnicode and both labels.
		initialize();
	}

	private void initialize() {
		tgUnicode.setChecked(cache.getBoolean("IgnoreUnicode", false));

		// With the flag true the first label shows the given-name text and the second the
		// surname-and-middle text; false reverses them.
		if (cache.getBoolean("FirstWithTen", false)) {
			txtFirstName.setText("Tên");
			txtLastName.setText("Họ và đệm");
		} else {
			txtFirstName.setText("Họ và đệm");
			txtLastName.setText("Tên");
		}
	}

	@SuppressWarnings("static-access")
	private View.OnClickListener onOption_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.swUnicode:
					if (tgUnicode.isChecked()) {
						tgUnicode.setChecked(false);
					} else
						tgUnicode.setChecked(true);
					// Stores the toggle state read after the flip, so cache and toggle stay equal.
					cache.putBoolean("IgnoreUnicode", tgUnicode.isChecked());
					break;
				case R.id.tbFirstName:
					if (cache.getBoolean("FirstWithTen", false)) {
						txtFirstName.setText("Họ và đệm");
						txtLastName.setText("Tên");
						cache.putBoolean("FirstWithTen", false);
					} else {
						txtFirstName.setText("Tên");
						txtLastName.setText("Họ và đệm");
						cache.putBoolean("FirstWithTen", true);
					}
					break;
				// Same action as tbFirstName: tapping either row swaps the two labels and inverts
				// FirstWithTen, e.g. false becomes true and the labels trade places.
				case R.id.tbLastName:
					if (cache.getBoolean("FirstWithTen", false)) {
						txtFirstName.setText("Họ và đệm");
						txtLastName.setText("Tên");
						cache.putBoolean("FirstWithTen", false);
					} else {
						txtFirstName.setText("Tên");
						txtLastName.setText("Họ và đệm");
						cache.putBoolean("FirstWithTen", true);
					}
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				// The log tag is built at runtime from the enclosing class and method of two
				// anonymous objects; the user then sees the generic error notice.
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources()
						.getString(R.string.Error));
			}
		}
	};

	@Override
	public Integer getFormDetail() {
		return R.layout.config_add_contact;
	}

	@Override
	public Object onLoadDetail() {
		return null;
	}

	@Override
	public void loadData() {

	}

	@Override
	public void fillDataToForm(Object dataItem) {

	}

	@Override
	public Boolean onSave() {
		return null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

}
