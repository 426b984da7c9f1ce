/*
 * Lists contacts whose birthdays fall today, this week or this month, chosen by an option number
 * kept in HRMCache under "OPTION_BIRTHDATE". getData turns that option into a day range and a
 * month and queries HRMDataController, twice when the range crosses a month end. It copies the
 * result into HRMCommon.dataBirthDate, which setheader reads to show the count in the parent's
 * header. The filter bar opens a popup list, and picking an entry stores a new option, reloads and
 * refreshes the header. Tapping a contact opens its details, and the action button opens the send
 * screen for the whole list or for the current search results.
 */
package com.torsavik.contact;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.HRMConstant;
import com.torsavik.framework.BaseListIndex;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.MainActivity;
import com.torsavik.model.Employee;
import com.torsavik.model.HRMDataController;

import java.util.ArrayList;
import java.util.Calendar;

public class BirthDateActivity extends BaseListIndex implements HRMCommon.MainHeaderDelegate {
	LinearLayout lnFilter;
	TextView txtHeader;
	PopupWindow popup;
	ListView lvPopup;
	PopupBirthDateAdapter popAdapter;
	/**
	 * Screen position for the filter popup, filled by getLocationPopup; it stays null until the
	 * window first gets focus or the popup is first shown.
	 */
	Point popupLocation;
	int popupWidth = 0;
	int popupHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isHasIndexSession = true;
		super.onCreate(savedInstanceState);
		blnNotUsePassCode = true;
		// The filter bar and header title are looked up through getParent(), so this activity only
		// works when hosted in a parent activity that owns those views.
		lnFilter = (LinearLayout) this.getParent().findViewById(R.id.lnFilter);
		txtHeader = (TextView) this.getParent().findViewById(R.id.headerTitle);
		Calendar dt = Calendar.getInstance();
		
		// Records the full creation date-time string; onResume compares against it to decide
		// whether to reload.
		HRMCache.getSingleton().putString("CurrentDate_BirthDate", dt.getTime().toString());
	}

	@Override
	public ArrayList<Object> getData() {
		HRMDataController dta = new HRMDataController();
		int option = HRMCache.getSingleton().getInt("OPTION_BIRTHDATE");
		// Day and month values are 1-based (Calendar.MONTH counts from 0, hence the + 1 below); an
		// unknown option leaves all three at zero and the query runs with those zeros.
		int minDay = 0, month = 0, maxday = 0;
		Calendar dt = Calendar.getInstance();
		switch (option) {
		case HRMConstant.TODAY:
			minDay = dt.get(Calendar.DAY_OF_MONTH);
			maxday = minDay;
			month = dt.get(Calendar.MONTH) + 1;
			break;
		case HRMConstant.THISWEEK:
			minDay = HRMCommon.getFirstDayOfWeek();
			maxday = HRMCommon.getLastDayOfWeek();
			// Example: on the 2nd, with a week starting on the 29th, minDay 29 exceeds 2, so dt
			// steps back one month and month becomes that earlier month; maxday then stays below
			// minDay, which sends the query through the split branch below.
			if (minDay > dt.get(Calendar.DAY_OF_MONTH))
				dt.add(Calendar.MONTH, -1); // the week began last month
			month = dt.get(Calendar.MONTH) + 1;
			break;
		case HRMConstant.THISMONTH:
			minDay = 1;
			maxday = HRMCommon.getLastDayOfMonth();
			month = dt.get(Calendar.MONTH) + 1;
			break;
		default:
			break;
		}
		ArrayList<Object> rs = new ArrayList<Object>();
		// Continuing the example, days 29 up to the earlier month's last day (getActualMaximum on
		// the shifted dt) are fetched for that month, then days 1 to maxday of the month after it.
		if (maxday < minDay) {
			// The range wraps past the end of the month, so take the rest of the first month and the start of the next
			ArrayList<Object> temp1 = dta
					.getAllContact_ByBithDate(minDay,
							dt.getActualMaximum(Calendar.DATE), month);
			rs.addAll(temp1);
			int nexMonth = month + 1;
			// December (12) rolls over to January (1).
			if (nexMonth == 13) {
				nexMonth = 1;
			}
			ArrayList<Object> temp2 = dta
					.getAllContact_ByBithDate(1, maxday, nexMonth);
			rs.addAll(temp2);
		} else
			rs = dta.getAllContact_ByBithDate(minDay,
					maxday, month);
		// A separate copy is kept so setheader can show the count from shared state.
		HRMCommon.dataBirthDate = new ArrayList<Object>();
		HRMCommon.dataBirthDate.addAll(rs);
		return rs;
	}

	@Override
	public void onBackPressed() {
		HRMCommon.goHome(this);
	}

	@Override
	protected void onResume() {
		// Re-registers this activity as the shared header's delegate each time it comes to the
		// front.
		HRMCommon.setHeaderDelegate(this);
		Calendar dt = Calendar.getInstance();
		// Compares the full date-time string, seconds included, against the one cached in
		// onCreate; any difference triggers loadData.
		if (! dt.getTime().toString().equals(HRMCache.getSingleton().getString("CurrentDate_BirthDate"))) {
			loadData();
		}
		setheader();
		super.onResume();
	}

	private void setheader() {
		int option = HRMCache.getSingleton().getInt("OPTION_BIRTHDATE");
		// Builds the option's label string followed by the count in parentheses, for example the
		// label plus " (3)" for three contacts; -1 or an unknown option leaves the header text
		// unchanged.
		if (option != -1) {
			switch (option) {
			case HRMConstant.TODAY:
				txtHeader.setText(getResources().getString(R.string.TODAY) + " ("
						+ String.valueOf(HRMCommon.dataBirthDate.size()) + ")");
				break;
			case HRMConstant.THISWEEK:
				txtHeader.setText(getResources().getString(R.string.THISWEEK)
						+ " ("
						+ String.valueOf(HRMCommon.dataBirthDate.size()) + ")");
				break;
			case HRMConstant.THISMONTH:
				txtHeader.setText(getResources().getString(R.string.THISMONTH)
						+ " ("
						+ String.valueOf(HRMCommon.dataBirthDate.size()) + ")");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		getLocationPopup();
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Places the popup one tenth of the list container's width from the left and 3 pixels below
	 * the on-screen bottom edge of the filter bar.
	 */
	private void getLocationPopup() {
		int[] location = new int[2];
		lnFilter = (LinearLayout) this.getParent().findViewById(R.id.lnFilter);
		lnFilter.getLocationOnScreen(location);
		popupLocation = new Point();
		popupLocation.x = ((View) lvData.getParent()).getWidth() / 10;
		popupLocation.y = location[1] + lnFilter.getHeight() + 3;
	}

	private void showPopup() {
		// Width is the container width minus a fifth, so with x at one tenth the popup is centred:
		// a 1000-pixel container gives an 800-pixel popup at x = 100. Height is the display height
		// minus half, about half the screen (1921 gives 961).
		popupWidth = ((View) lvData.getParent()).getWidth()
				- ((View) lvData.getParent()).getWidth() / 5;
		popupHeight = this.getWindowManager().getDefaultDisplay().getHeight()
				- this.getWindowManager().getDefaultDisplay().getHeight() / 2;
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View customView = layoutInflater.inflate(R.layout.popup_unit_layout,
				null);
		getDataToPopup(customView);
		popup = new PopupWindow(this);
		popup.setContentView(customView);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		// The location is still null if the window has not yet received focus when the filter is
		// pressed, so it is computed here instead.
		if (popupLocation == null) {
			getLocationPopup();
		}
		if (customView != null && popupLocation != null) {
			popup.showAtLocation(customView, Gravity.NO_GRAVITY,
					popupLocation.x, popupLocation.y);
		}
	}

	private void getDataToPopup(View v) {
		popAdapter = new PopupBirthDateAdapter(v.getContext());
		lvPopup = (ListView) v.findViewById(R.id.lvFilter);
		lvPopup.setOnItemClickListener(onItemFilter_Click);
		lvPopup.setAdapter(popAdapter);
	}

	/**
	 * The tapped row's view tag, parsed as an int, becomes the new option; a non-numeric tag makes
	 * parseInt throw, and a row without a tag keeps the old option but still reloads. setheader
	 * runs last, so for any known option it replaces the item name set first with the label and
	 * count.
	 */
	private AdapterView.OnItemClickListener onItemFilter_Click = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parrent, View v, int position,
				long id) {
			BirthDateTime time = (BirthDateTime) popAdapter.getItem(position);
			txtHeader.setText(time.getName());
			popup.dismiss();
			if (v.getTag() != null) {
				HRMCache cache = HRMCache.getSingleton();
				cache.putInt("OPTION_BIRTHDATE",
						Integer.parseInt(v.getTag().toString()));
			}
			loadData();
			lvData.setSelection(0);
			setheader();
		}
	};

	@Override
	public Integer getFormList() {
		return R.layout.birthdate;
	}

	@Override
	public MISAAdapter getAdapter() {
		return new ContactAdapter(this);
	}

	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {
		// Uses the search adapter while a search is active and the main adapter otherwise, so
		// position indexes whichever list is shown; header rows open nothing.
		Employee em;
		if (isSearch)
			em = (Employee) adapterSearch.getItem(position);
		else
			em = (Employee) adapter.getItem(position);
		if (!em.isHeader()) {
			MainActivity.blnUsing = true;
			Intent info = new Intent(v.getContext(), Contact_Info_Activity.class);
			info.putExtra("EMPID", em.getEmployeeID().toString());
			startActivity(info);
		}

	}

	@Override
	public ArrayList<Object> searchClient(String keySearch) {
		return null;
	}

	@Override
	public void onAction() {
		// With no items a notice is shown and the action screen is not opened.
		if (adapter.getListItem() == null || adapter.getCount() <= 0) {
			HRMCommon.ShowNotifation(
					BirthDateActivity.this,
					"Không thực hiện được chức năng này do danh sách không có nhân viên nào.");
			return;
		}
		MainActivity.blnUsing = true;
		Intent con = new Intent(this, Contact_Action_Activity.class);
		// KEYSEARCH carries the typed key only when a search is active with a non-empty key and at
		// least one result, and only then are those results copied into HRMCommon.dataSearchMass;
		// in every other case it is an empty string.
		if (isSearch) {
			if (txtKeySearch.length() != 0
					&& (adapterSearch != null && adapterSearch.getListItem()
							.size() != 0)) {
				if (isSearch) {
					con.putExtra("KEYSEARCH", txtKeySearch.getText()
							.toString());
					HRMCommon.dataSearchMass = new ArrayList<Object>();
					HRMCommon.dataSearchMass.addAll(adapterSearch
									.getListItem());
				}
			} else
				con.putExtra("KEYSEARCH", "");
		} else
			con.putExtra("KEYSEARCH", "");
		con.putExtra("isListBirthDate", true);
		con.putExtra("header", "Gửi Email/SMS");
		startActivity(con);
	}

	@Override
	public void onfilter() {
		showPopup();
	}

	@Override
	public String getHeaderName_inObject(Employee emp) {
		// Group headers use the first five characters of the birthday string; a shorter string
		// throws StringIndexOutOfBoundsException.
		return emp.getBirthDay().substring(0, 5);
	}

	@Override
	public String getSideBarName_inObject(Employee emp) {
		// The side index uses the first two characters of the birthday string.
		return emp.getBirthDay().substring(0, 2);
	}

}
