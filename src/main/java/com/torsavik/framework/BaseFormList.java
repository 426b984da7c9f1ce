package com.torsavik.framework;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.model.Employee;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base list screen with a main list and a search list. Subclasses supply the layout, adapter, data
 * and search; items must be Employee, because onItemClick casts them.
 */
public abstract class BaseFormList extends BaseActivity implements
		AdapterView.OnItemClickListener {
	// abstract method
	public abstract MISAAdapter getAdapter();

	public abstract ArrayList<Object> getData();

	public abstract ArrayList<Object> addHeaderToListView(
			ArrayList<Object> booksVector);

	public abstract void getAlphabet_Sidebar(ArrayList<Object> items);

	public abstract Integer getFormList();

	public abstract ArrayList<Object> searchClient(String keySearch);

	// ==============================================================================
	// các
	// item
	// trong
	// component
	protected ListView lvData;
	protected TextView txtKeySearch;
	protected Button btnClearSearch;
	protected ListView lvDataSearch;
	protected ArrayList<Object> data;
	protected MISAAdapter adapter;
	protected MISAAdapter adapterSearch;
	protected ArrayList<Object> dataSearch;
	LinearLayout lnContactLayout; // for alphabet
	View btnBack;
	protected Boolean isSearch = false;

	protected Boolean isHasIndexSession = false;

	/****************** Các hàm xử lý sự kiện ********************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The layout may omit any view looked up below except lnContactLayout and lvDataSearch
		// when isHasIndexSession is true; the rest are null-checked.
		setContentView(getFormList());

		// Khởi tạo các biến
		lvData = (ListView) findViewById(R.id.lvData);
		lnContactLayout = (LinearLayout) findViewById(R.id.lnContactLayout);
		dataSearch = new ArrayList<Object>();
		lvDataSearch = (ListView) findViewById(R.id.lvDataSearch);
		btnBack = findViewById(R.id.btnBack);
		if (btnBack != null)
			btnBack.setOnClickListener(onClickAction);

		adapter = getAdapter();
		// Called a second time so the search list has its own adapter. This holds only if
		// getAdapter returns a new instance on each call.
		adapterSearch = getAdapter();

		if (lvData != null)
			lvData.setOnItemClickListener(this);

		if (lvDataSearch != null)
			lvDataSearch.setOnItemClickListener(this);

		txtKeySearch = (EditText) findViewById(R.id.txtKeySearch);
		if (txtKeySearch != null)
			txtKeySearch.addTextChangedListener(TextChanged);

		btnClearSearch = (Button) findViewById(R.id.btnClear);

		if (btnClearSearch != null) {
			btnClearSearch.setVisibility(View.GONE);
			btnClearSearch.setOnClickListener(btnClick_ClearSearching);
		}

		// Cần lắng nge 3 view: btnClearSearch, lvSearch, txtSearch

		// ------------ Binding Data ------------ //
		if (lvDataSearch != null && adapterSearch != null)
			lvDataSearch.setAdapter(adapterSearch);

		// Only read here and in loadData, so a subclass must set it before super.onCreate (for
		// example in a field initializer).
		if (isHasIndexSession) {
			lvDataSearch.setVisibility(View.GONE);
			lnContactLayout.setVisibility(View.VISIBLE);
		}

		// ------------ Binding Data ------------ //
		if (lvData != null && adapter != null) {
			lvData.setAdapter(adapter);

			// Runs synchronously on the UI thread, and only when both the list and its adapter
			// exist.
			loadData();
		}

	}

	// Khi có thay đổi gì ở ListView
	@Override
	public void onItemClick(AdapterView<?> parent, final View v, int position,
			long arg3) {

		Employee temp;

		// The position belongs to the list tapped, so that list picks the adapter to read from (the
		// search list shows only once the search has run).
		if (parent == lvDataSearch) {
			temp = (Employee) adapterSearch.getItem(position);
		} else {
			temp = (Employee) adapter.getItem(position);
		}

		HRMCommon.setSelectedItem(temp);
		HRMCommon.hideSoftInputFromWindow(v); // hide current keyboard
		showFormDetail(parent, v, position);
	}

	public void showFormDetail(AdapterView<?> parent, View v, int position) {

	}

	// ------------------------------------------------ //
	/****************** Các hàm load dữ liệu ********************/
	public void loadData() {
		ArrayList<Object> lstItem = new ArrayList<Object>();
		lstItem = getData(); // Thêm data ở đây

		data = new ArrayList<Object>();
		ArrayList<Object> dataHeader = new ArrayList<Object>();
		// The sidebar is built from the raw items, before header rows are inserted.
		if (isHasIndexSession) {
			// Khởi tạo danh sách ở sideBar
			getAlphabet_Sidebar(lstItem);
			// add header if in session
			dataHeader = addHeaderToListView(lstItem);
			data.addAll(dataHeader);
		} else {
			data.addAll(lstItem);
		}

		// ------------ Binding Data ------------ //
		if (data != null && data.size() > 0) {

			// The adapter keeps this list by reference; a later load replaces it rather than
			// merging.
			adapter.setListItem(data);
			adapter.notifyDataSetChanged();
		}

		else {
			// An empty load clears the adapter's current list in place, so the list shows no stale
			// rows.
			adapter.getListItem().clear();
			adapter.notifyDataSetChanged();
		}

	}

	/****************** Search stuff ********************/
	private TextWatcher TextChanged = new TextWatcher() {

		// Whitespace-only text counts as empty and cancels the search.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (txtKeySearch.getText() != null
					&& txtKeySearch.getText().toString().trim().length() > 0) {

				// Hien nut xoa noi dung da nhap trong thanh tim kiem
				if (btnClearSearch != null)
					btnClearSearch.setVisibility(View.VISIBLE);
				isSearch = true;
			} else {
				// neu nhu xoa k con chu nao nua trong search text
				// thi chay ra ham huy tim kiem

				cancelSearching(txtKeySearch);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			afterTChanged(s);
		}
	};
	private Timer timer = new Timer();
	private TimerTask searchTask;

	/**
	 * Debounce: each keystroke cancels the pending search and schedules a new one, so only the
	 * last keystroke within 200 ms runs a search.
	 */
	public void afterTChanged(Editable s) {

		// Only the pending search is cancelled: the one timer runs the searches one after the
		// other, so a slow search cannot finish after a newer one.
		if (searchTask != null)
			searchTask.cancel();
		// Tim kiem sau 200ms ke tu lan go phim cuoi
		timer.schedule(searchTask = new TimerTask() {
			@Override
			public void run() {

				// Runs on the Timer thread, so searchClient runs off the UI thread and view
				// changes go through runOnUiThread.
				if (txtKeySearch.getText() != null
						&& txtKeySearch.getText().toString().trim().length() > 0) {

					try {

						dataSearch = searchClient(txtKeySearch.getText()
								.toString());

					} catch (Exception ex) {
						MISALogManager.writeLog(new Object() {
						}.getClass().getEnclosingClass().getSimpleName()
								+ "."
								+ new Object() {
								}.getClass().getEnclosingMethod().getName(), ex);
						// A failed search empties the search list instead of keeping the previous
						// results.
						dataSearch = null;
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The text is checked again because it may have been cleared while the
							// search ran.
							if (txtKeySearch.getText() != null
									&& txtKeySearch.getText().toString().trim()
											.length() > 0) {

								if (lnContactLayout != null)
									lnContactLayout.setVisibility(View.GONE);
								if (lvDataSearch != null)
									lvDataSearch.setVisibility(View.VISIBLE);
							}
							if (dataSearch != null && dataSearch.size() > 0) {
								adapterSearch.setListItem(dataSearch);
								adapterSearch.notifyDataSetChanged();
							} else {
								adapterSearch.getListItem().clear();
								adapterSearch.notifyDataSetChanged();
							}
						}
					});

				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							cancelSearching(txtKeySearch);
						}
					});

				}
			}
		}, 200);

	}

	/**
	 * Only switches visibility and the flag; the search adapter keeps its last results.
	 */
	public void cancelSearching(View v) {

		// hide ListView search, show listview normal
		if (lvDataSearch != null)
			lvDataSearch.setVisibility(View.GONE);
		if (btnClearSearch != null)
			btnClearSearch.setVisibility(View.GONE);
		if (lnContactLayout != null)
			lnContactLayout.setVisibility(View.VISIBLE);

		// cancel searching flag : false
		isSearch = false;
	}

	private View.OnClickListener btnClick_ClearSearching = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing the text also fires the TextWatcher, which cancels the search before
			// clearSearching runs.
			try {

				// call ham xoa.
				BaseFormList.this.txtKeySearch.setText("");
				clearSearching();

			} catch (Exception ex) {
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName()
						+ "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), ex);

				HRMCommon.ShowNotifation(v.getContext(),
						"Có lỗi xảy ra, vui lòng liên hệ với Contoso.");
			}
		}
	};

	// Goi sau khi xoa noi dung trong thanh search
	public void clearSearching() {

	}

	@Override
	public void onBackPressed() {

		// Reset lại
		HRMCommon.setPassCode(false);
		// The passcode flag is reset on both back and finish, so every exit path clears it.
		super.onBackPressed();
	}

	@Override
	public void finish() {

		// Reset lại
		HRMCommon.setPassCode(false);
		super.finish();
	}

	private View.OnClickListener onClickAction = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btnBack:

				// Reset passcode
				HRMCommon.setPassCode(false);
				// onBackPressed resets the passcode again; the reset above is repeated, not
				// required.
				onBackPressed(); // trở về
				break;

			default:
				break;
			}
		}

	};
}
