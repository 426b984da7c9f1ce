/*
 * Base activity for plain list screens with no section headers. onCreate inflates the layout id
 * from getFormList and wires the back and add buttons. When both lvData and the subclass adapter
 * exist, it loads rows through loadDataAsyn. That call fetches getData on a worker thread, then
 * posts updateData to the UI thread to fill or clear the adapter. Tapping a row stores the adapter
 * item through HRMCommon.setSelectedItemDetail before showFormDetail, which subclasses override
 * like onAdd. Back, the back button and finish each reset the passcode flag to false.
 */
package com.torsavik.framework;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.MISALoadDialog;
import com.torsavik.ess.Ess_Pro_Certification;
import com.torsavik.ess.Ess_Pro_Family;
import com.torsavik.lib.HRMUtil;
import com.torsavik.model.EssConfigMobile;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListNormal extends BaseActivity implements
		AdapterView.OnItemClickListener {

	// ==============================================================================
	// các item trong component
	protected ListView lvData;
	protected ImageButton btnAdd;

	protected ArrayList<Object> myListItems;
	protected ArrayList<Object> data;
	protected MISAAdapter adapter;
	protected View btnBack;

	// ------------------------------------------------ //

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView adds content; calling it
		// afterwards makes the platform throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(getFormList());

		// Khởi tạo các biến
		lvData = (ListView) findViewById(R.id.lvData);
		btnBack = findViewById(R.id.btnBack);
		if (btnBack != null)
			btnBack.setOnClickListener(onClickAction);
		btnAdd = (ImageButton) findViewById(R.id.btnAdd);
		if (btnAdd != null)
			btnAdd.setOnClickListener(onClickAction);

		// Only these two screens tie the add button to the cached mobile config; other subclasses
		// keep the visibility the layout gives it.
		if (this instanceof Ess_Pro_Family) {
			updateAddEssPessmission("ESS_FamilyInfo");
		}

		if (this instanceof Ess_Pro_Certification) {
			updateAddEssPessmission("ESS_CertificateInfo");
		}

		adapter = getAdapter();
		if (lvData != null)
			lvData.setOnItemClickListener(this);
		if (lvData != null && adapter != null){
			lvData.setAdapter(adapter);
			loadDataAsyn(); // Bất đồng bộ việc hiển thị dữ liệu
		}

	}

	/**
	 * Hides btnAdd when the cached config is null or empty, else shows it only if havePermisson
	 * grants the key. These screens must have btnAdd in their layout.
	 */
	private void updateAddEssPessmission(String key) {
		List<EssConfigMobile> essConfigMobiles = HRMCommon.loadConfigCacheMobiles();
		if(essConfigMobiles == null || essConfigMobiles.isEmpty()) {
			btnAdd.setVisibility(View.GONE);
			return;
		}

		btnAdd.setVisibility(HRMCommon.havePermisson(essConfigMobiles, key) ? View.VISIBLE
				: View.GONE);
	}

	// Khi bấm nút them
	public void onAdd() {
	}

	private View.OnClickListener onClickAction = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.btnBack:

					// Reset passcode
					HRMCommon.setPassCode(false);
					onBackPressed(); // trở về
					break;
				case R.id.btnAdd:

					// Adding needs a network connection; without one a notice is shown and onAdd
					// is not called.
					if (!HRMUtil.checkNetwork()) {
						HRMCommon.ShowNotifation(v.getContext(), v.getResources()
								.getString(R.string.NotConnection));
						return;
					}

					onAdd();

				default:
					break;
			}
		}

	};

	// Khi có thay đổi gì ở ListView
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
							long arg3) {
		// position indexes the adapter list directly, since this list inserts no header rows.
		HRMCommon.setSelectedItemDetail(adapter.getItem(position));
		showFormDetail(parent, v, position);
	}

	public void showFormDetail(AdapterView<?> parent, View v, int position) {
	};

	// load data
	protected void loadDataAsyn() {
		// dl is final so the worker thread can dismiss it. Because it is not cancelable, the user
		// cannot close it while loading.
		final MISALoadDialog dl = new MISALoadDialog(this);
		dl.setMessage("Đang tải dữ liệu...");
		dl.setCancelable(false);
		dl.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A fresh list is built on each load. If getData returns null, addAll throws,
					// and the catch reports the exception and closes the dialog.
					myListItems = new ArrayList<Object>();
					myListItems.addAll(getData());

					// The adapter may only change on the UI thread, so updateData is posted here
					// rather than called directly.
					runOnUiThread(notifyDataToListView);

					// load in background
				} catch (Exception ex) {
					HRMCommon.showException(ex);
					dl.dismiss();
				}
				dl.dismiss();
			}
		}).start();
	}

	public abstract ArrayList<Object> getData();

	public abstract Integer getFormList();

	public abstract MISAAdapter getAdapter();

	@Override
	public void onBackPressed() {

		// Reset lại
		HRMCommon.setPassCode(false);
		super.onBackPressed();
	}

	private Runnable notifyDataToListView = new Runnable() {
		@Override
		public void run() {
			updateData();
		}
	};

	/**
	 * An empty or null result clears the adapter list in place, which needs getListItem to be
	 * non-null.
	 */
	protected void updateData() {
		if (myListItems != null && myListItems.size() > 0) {
			adapter.setListItem(myListItems);
			adapter.notifyDataSetChanged();
		} else {
			adapter.getListItem().clear();
			adapter.notifyDataSetChanged();
			HRMCommon.ShowNotifation(adapter.getCon(), "Không có dữ liệu.");
		}
	}

	@Override
	public void finish() {

		// Reset lại
		HRMCommon.setPassCode(false);
		super.finish();
	}
}
