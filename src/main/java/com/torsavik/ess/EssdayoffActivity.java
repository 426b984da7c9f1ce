/*
 * Menu screen with five rows that open the absence sub-screens, plus two badge counters. All rows
 * share one click listener, which picks the target activity from the clicked view's id. onResume
 * refreshes the badges from counts held in HRMCache under keys prefixed by the user name, so they
 * reflect whatever the cache holds each time the screen comes back to the front. Nothing here
 * fetches those counts, and both list hooks of BaseListNormal return null.
 */
package com.torsavik.ess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseListNormal;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;

import java.util.ArrayList;

/**
 * Absence menu: request leave, my pending and processed requests, approvals and recently approved
 * requests, with the cached badge counts.
 */
public class EssdayoffActivity extends BaseListNormal {
	TableRow tbCreateAbsense, tbRemindAbsense, tbAbsensed, tbCheckAbsense, tbApprovedAbsense;
	TextView txtCountApprove, txtCountRemind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tbCreateAbsense = (TableRow) findViewById(R.id.tbCreateAbsense);
		tbRemindAbsense = (TableRow) findViewById(R.id.tbRemindAbsense);
		tbAbsensed = (TableRow) findViewById(R.id.tbAbsensed);
		tbCheckAbsense = (TableRow) findViewById(R.id.tbCheckAbsense);
		tbApprovedAbsense = (TableRow) findViewById(R.id.tbApprovedAbsense);
		tbCreateAbsense.setOnClickListener(onAbsense_Click);
		tbRemindAbsense.setOnClickListener(onAbsense_Click);
		tbAbsensed.setOnClickListener(onAbsense_Click);
		tbCheckAbsense.setOnClickListener(onAbsense_Click);
		tbApprovedAbsense.setOnClickListener(onAbsense_Click);
		txtCountApprove = (TextView) findViewById(R.id.txtCountApprove);
		txtCountRemind = (TextView) findViewById(R.id.txtCountRemind);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HRMCache ca = HRMCache.getSingleton();
		// Cache keys are the user name plus a suffix: user u1 reads
		// "u1CountCheckingAbsenseNotify", so counts for different users on one device stay apart.
		String userName = HRMCommon.getStringFromCache("user_name");
		// Requests waiting for my approval, and my own requests still pending.
		int count = ca.getInt(userName + "CountCheckingAbsenseNotify");
		// A count of zero or below hides the badge instead of showing it.
		if (count > 0) {
			txtCountApprove.setVisibility(View.VISIBLE);
			txtCountApprove.setText(String.valueOf(count));
		} else {
			txtCountApprove.setVisibility(View.GONE);
		}
		count = ca.getInt(userName + "CountPendingAbsenseNotify");
		if (count > 0) {
			txtCountRemind.setVisibility(View.VISIBLE);
			txtCountRemind.setText(String.valueOf(count));
		} else {
			txtCountRemind.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener onAbsense_Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				Intent intent = null;
				// Rows are matched by view id, so each row must keep the id set in the layout; a
				// clicked id that is not listed leaves intent null.
				switch (v.getId()) {
				case R.id.tbCreateAbsense:
					intent = new Intent(v.getContext(), Essdayoff_CreateAbsense.class);
					break;
				case R.id.tbRemindAbsense:
					intent = new Intent(v.getContext(), Essdayoff_remider.class);
					break;
				case R.id.tbAbsensed:
					intent = new Intent(v.getContext(), Essdayoff_Absensed.class);
					break;
				case R.id.tbCheckAbsense:
					intent = new Intent(v.getContext(), Essdayoff_allow.class);
					break;
				case R.id.tbApprovedAbsense:
					intent = new Intent(v.getContext(), Essdayoff_AttendanceApproved.class);
					break;
				}
				blnStartIntent = true;
				// The badges are read again in onResume when the screen returns.
				startActivity(intent);
			} catch (Exception e) {
				// The method part of the tag comes from the enclosing method of an empty anonymous
				// class, which is onClick here.
				MISALogManager.writeLog(this.getClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(),
						v.getResources().getString(R.string.Error));
			}
		}
	};

	@Override
	public Integer getFormList() {
		return R.layout.ess_dayoff;
	}

	@Override
	public MISAAdapter getAdapter() {
		return null;
	}

	@Override
	public ArrayList<Object> getData() {
		return null;
	}
}
