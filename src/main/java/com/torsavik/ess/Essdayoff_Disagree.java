/*
 * Collects a free-text comment and hands it back to the activity that opened it. The header text
 * can be replaced through a "Header" intent extra. onSave always reports success, so saveCompleted
 * returns the comment under the "comment" extra with result code 1, then finishes.
 */
package com.torsavik.ess;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.framework.BaseFormDetail;

public class Essdayoff_Disagree extends BaseFormDetail {
	EditText txtcomment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		txtcomment = (EditText) findViewById(R.id.txtcomment);
		// Both checks are needed: without extras, or with a null "Header", the layout's own title
		// stays.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("Header") != null) {
			TextView txtHeader = (TextView) findViewById(R.id.headerTitle);
			txtHeader.setText(getIntent().getExtras().getString("Header"));
		}
	};

	@Override
	public Integer getFormDetail() {
		return R.layout.ess_dayoff_disagree;
	}

	@Override
	public Object onLoadDetail() {
		return null;
	}

	@Override
	public void loadData() {
	}

	@Override
	public void fillDataToForm(Object obj) {
	}

	@Override
	public Boolean onSave() {
		return true;
	}

	@Override
	public void saveCompleted(Boolean result) {
		blnStartIntent = true;
		Intent back = new Intent();
		// An empty comment is still returned as an empty string, not omitted.
		back.putExtra("comment", txtcomment.getText().toString());
		setResult(1, back);
		finish();
	}
}
