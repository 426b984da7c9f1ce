package com.torsavik.framework;

import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.model.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * Indexed list: a header row goes before each name group, and a letter sidebar jumps the list on
 * touch or drag.
 */
public abstract class BaseListIndex extends BaseFormList {

	public abstract String getHeaderName_inObject(Employee head);

	public abstract String getSideBarName_inObject(Employee head);

	protected int lnAlphabetHeight; // for lnAlphabet cho sideBar listAlphabet

	/**
	 * Static, so the last touch point is shared by every instance.
	 */
	protected GestureDetector mGestureDetector; // lắng nghe sự kiện touch của
												// danh sách alphabet
	protected static float sideIndexX, sideIndexY;// lưu X và Y vào để xác định
													// sự kiện hiện tại ở X-Y
													// nào
	protected List<Integer> indexStartSession = new ArrayList<Integer>();

	private ArrayList<String> lstAlphabet = null;

	// ==================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Khoi tao gesture listener cho session alphabet
		mGestureDetector = new GestureDetector(this,
				new Scroll_To_ChangeData());

		// Khoi tao linearlayout active cho nut alphabet
		LinearLayout lnAlphabet = (LinearLayout) findViewById(R.id.lnAlphabet);
		lnAlphabet.setOnClickListener(onClick);

	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
		}
	};

	private View.OnTouchListener onTouchSideIndex = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				sideIndexX = event.getX();
				sideIndexY = event.getY();
				// Needs lnAlphabetHeight from onWindowFocusChanged, plus a non-empty lstAlphabet
				// and indexStartSession. Both come from loadData in indexed mode.
				displayListItem();

			} catch (Exception ex) {
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName()
						+ "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), ex);
			}
			// Returning false leaves the touch event unconsumed.
			return false;

		}

	};

	// Show the currently selected entry
	public void displayListItem() {

		// Số pixel tương ứng với 1 chữ cái
		double pixelPerIndexItem = (double) lnAlphabetHeight
				/ lstAlphabet.size();

		// tính toán số ô alphabet hiện tại, đang ở vị trí của số bao nhiêu
		// dựa vào Y
		int itemPosition = (int) (sideIndexY / pixelPerIndexItem);

		// nếu dính số âm
		if (itemPosition < 0)
			itemPosition = 0;

		// nếu số vượt ngưỡng số lượng alphabet đang có
		else if (itemPosition >= indexStartSession.size())
			itemPosition = (indexStartSession.size() - 1);

		// cộng thêm số tiêu đề đứng trước
		int listLocation = indexStartSession.get(itemPosition) + itemPosition;

		// Example: a 520 px sidebar with 26 letters gives 20 px each, so Y = 65 picks letter 3.
		// Its row is indexStartSession[3] + 3, because three header rows precede it.
		if (listLocation > data.size())
			listLocation = data.size();

		lvData.setSelection(listLocation);

	}

	/**
	 * Collapses only consecutive repeats, so input must be sorted: [A, A, B, A] gives [A, B, A].
	 */
	private ArrayList<String> getDistincAlphabet(String[] strArr) {

		ArrayList<String> rs = new ArrayList<String>();
		String tmpLetter = "";
		// sx (tmpLetter) là first letter; ax (currentLetter) là middle
		// letter
		for (int j = 0; j < strArr.length; j++) {
			String currentLetter = strArr[j];
			if (!currentLetter.equals(tmpLetter)) {
				rs.add(tmpLetter);
				tmpLetter = currentLetter;
			}
		}

		// The first change always adds the initial empty marker, which the next line removes.
		// Empty input returns an empty list.
		rs.add(tmpLetter);
		if (rs != null && rs.size() > 0)
			rs.remove(0);
		return rs;
	}

	/** Get event on create all view*/
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Neu dang ket qua search thi chieu cao thuc te la 0
		if (isSearch == false) {
			// The sidebar has no height in onCreate, so it is measured here. If it is still 0, the
			// display height is used instead.
			LinearLayout lnAlphabet = (LinearLayout) findViewById(R.id.lnAlphabet);
			lnAlphabetHeight = lnAlphabet.getHeight();
			if (lnAlphabetHeight == 0) {
				Display display = getWindowManager().getDefaultDisplay();
				lnAlphabetHeight = display.getHeight();
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Expects items sorted by header name; an unsorted input repeats a header for each separate
	 * run. getHeaderName_inObject must not return null.
	 */
	private ArrayList<Object> addHeaderToData(ArrayList<Object> booksVector) {
		// Danh sach quan ly vi tri bat dau cua moi session
		indexStartSession = new ArrayList<Integer>();
		ArrayList<Object> v = new ArrayList<Object>();
		String idx1, idx2 = null;

		for (int i = 0; i < booksVector.size(); i++) {

			Employee temp = (Employee) booksVector.get(i);
			idx1 = getHeaderName_inObject(temp)
					.toLowerCase();

			// Compared case-insensitively, so "a" and "A" share one header row.
			if (!idx1.equalsIgnoreCase(idx2)) {
				v.add(new Employee(idx1.toUpperCase(), true));
				idx2 = idx1;
				// Stores the group's index in the source list, not in v. Example: a1, a2, b1 gives
				// v = [A, a1, a2, B, b1] and starts [0, 2]; displayListItem adds the group count
				// to reach row 3.
				indexStartSession.add(i);
			}

			v.add(temp);
		}

		return v;
	}

	// Create/Update list of index session in SideBar
	// Tạo list alphabet bên sidebar
	private void loadAlphabetForLeftSideBar(ArrayList<Object> items) {

		// Khởi tạo lại list alphabet
		LinearLayout lnAlphabet = (LinearLayout) findViewById(R.id.lnAlphabet);
		lnAlphabet.removeAllViews();

		String[] strArr = new String[items.size()];
		int j = 0;
		for (Object user : items) {
			strArr[j++] = getSideBarName_inObject((Employee) user);
		}

		lstAlphabet = new ArrayList<String>();

		lstAlphabet = getDistincAlphabet(strArr);

		for (int i = 1; i <= lstAlphabet.size(); i++) {
			String tmpLetter = lstAlphabet.get(i - 1);

			// Khoi tao TextView va add vao layout
			TextView tmpTV = new TextView(this);
			tmpTV.setText(tmpLetter);
			tmpTV.setGravity(Gravity.CENTER);

			// Weight 1 gives every letter an equal share of the height, which the per-letter pixel
			// math relies on.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);

			tmpTV.setLayoutParams(params);
			lnAlphabet.addView(tmpTV);
		}

		// Ghi đè lại touch mới
		lnAlphabet.setOnTouchListener(onTouchSideIndex);

	}

	private class Scroll_To_ChangeData extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {

			// Android reports scroll distance as previous minus current, so subtracting moves the
			// point with the finger.
			sideIndexX = sideIndexX - distanceX;
			sideIndexY = sideIndexY - distanceY;

			if (sideIndexX >= 0 && sideIndexY >= 0) {

				displayListItem();
			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	}

	/*********************** abstract method *******************************/

	@Override
	public Integer getFormList() {

		// Subclasses must override this; a null id fails when unboxed in setContentView.
		return null;
	}

	@Override
	public MISAAdapter getAdapter() {
		return null;
	}

	@Override
	public ArrayList<Object> getData() {
		return null;
	}

	@Override
	public void getAlphabet_Sidebar(ArrayList<Object> items) {
		loadAlphabetForLeftSideBar(items);
	}

	@Override
	public ArrayList<Object> addHeaderToListView(ArrayList<Object> items) {
		return addHeaderToData(items);
	}

	// Override Hàm tìm kiếm
	@Override
	public ArrayList<Object> searchClient(String keySearch) {
		return null;
	}
}
