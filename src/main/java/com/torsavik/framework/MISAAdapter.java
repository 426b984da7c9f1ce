/*
 * Base list adapter over an Object list. Subclasses give getData for the starting list and
 * getLayout for each row. setListItem swaps the list reference, so callers then call
 * notifyDataSetChanged.
 */
package com.torsavik.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torsavik.common.HRMCommon;

import java.util.ArrayList;

/*
 * Cài những phương thức có sẵn trong base Adapter
 * Truyền List vào View
 * */
public abstract class MISAAdapter extends BaseAdapter {

	ArrayList<Object> m_ListItem;
	Context m_Context;
	int m_SourceOfView;
	protected LayoutInflater m_Inflater;

	public abstract View getLayout(Object object, View ConvertView, int i);

	public abstract ArrayList<Object> getData();

	/**
	 * Java runs this constructor before the subclass field initializers, so getData cannot rely on
	 * subclass fields.
	 */
	public MISAAdapter(Context context) {

		m_Context = context;

		m_Inflater = (LayoutInflater) getCon().getSystemService(
				getCon().LAYOUT_INFLATER_SERVICE);

		if (m_ListItem == null)
			m_ListItem = getData();
	}

	@Override
	public int getCount() {
		return m_ListItem.size();
	}

	@Override
	public Object getItem(int index) {
		return m_ListItem.get(index);
	}

	public ArrayList<Object> getListItem() {
		return m_ListItem;
	}

	/**
	 * Keeps the given reference rather than a copy, so later changes to that list show up in the
	 * adapter.
	 */
	public void setListItem(ArrayList<Object> item) {
		this.m_ListItem = item;
	}

	public Context getCon() {
		return m_Context;
	}

	public void setCon(Context con) {
		m_Context = con;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * If getLayout throws, the error is logged and a notice is shown. The notice uses the recycled
	 * view's context, or the adapter's context when there is none. The method then returns null.
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View retVal = null;
		try {
			retVal = getLayout(m_ListItem.get(position), v, position);

		} catch (Exception ex) {
			MISALogManager.writeLog(new Object() {
			}.getClass().getEnclosingClass().getSimpleName()
					+ "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);

			HRMCommon.ShowNotifation(v != null ? v.getContext() : getCon(),
					"Có lỗi xảy ra, vui lòng liên hệ với Contoso.");
			retVal = null;
		}

		return retVal;
	}

}
