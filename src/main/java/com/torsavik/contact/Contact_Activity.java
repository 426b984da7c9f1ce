/*
 * Shows the employee contact list, indexed by the first letter of each last name, and narrows it
 * to one top-level organisation unit picked from a popup. The chosen unit's code and name are kept
 * in HRMCache under ORGFilterCode and ORGFilterName, so the filter lasts between visits. getData
 * reads the code on every load, and the popup click writes both keys. The full contact list is
 * loaded once into the shared HRMCommon.dataOrigin and filtered from there. Header buttons reach
 * this screen through HRMCommon's header delegate, registered on each resume, and open either the
 * popup or the contact action screen.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseListIndex;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.lib.HRMCache;
import com.torsavik.main.MainActivity;
import com.torsavik.model.Employee;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.OrganizationUnit;

import java.util.ArrayList;

public class Contact_Activity extends BaseListIndex implements HRMCommon.MainHeaderDelegate{

	LinearLayout lnFilter;
	TextView txtHeader;
	ListView lvPopup;
	PopupUnitAdapter popAdapter;
	PopupWindow popup;
	/**
	 * Screen position of the popup, taken from the filter bar once the window has focus; showPopup
	 * computes it itself if that has not happened yet.
	 */
	Point popupLocation;
	int popupWidth = 0;
	int popupHeight = 0;
	Button btnAddAllContact;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base list sees it while it builds the screen.
		isHasIndexSession = true;
		super.onCreate(savedInstanceState);
		blnNotUsePassCode = true;
		setupHeader();
	}
	
	public void setupHeader()
	{
		// The filter bar and header title live in the parent activity's layout, not this one's, so
		// they are looked up through getParent().
		lnFilter = (LinearLayout)getParent().findViewById(R.id.lnFilter);
		txtHeader = (TextView)getParent().findViewById(R.id.headerTitle);
		
		String strHeader = HRMCache.getSingleton().getString("ORGFilterName");
		// With no saved unit name the header keeps the text its layout gives it.
		if(strHeader!=null)
		{
			txtHeader.setText(strHeader);
		}
	}
	
	@Override
	protected void onResume() {
		// Registering on every resume makes header taps reach whichever screen is in front.
		HRMCommon.setHeaderDelegate(this);
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// Back goes to the home screen instead of finishing only this list.
		HRMCommon.goHome(this);
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Views have their final sizes once the window has focus, so the popup position is taken
		// here.
		getLocationPopup();
		super.onWindowFocusChanged(hasFocus);
	}
	
	public void getLocationPopup()
	{
		int[] location = new int[2];
		lnFilter = (LinearLayout)getParent().findViewById(R.id.lnFilter);
		lnFilter.getLocationOnScreen(location );
		popupLocation = new Point();
		// x is a tenth of the list container width, which centres the popup sized in showPopup: a
		// 1000 px container gives x = 100 and a popup 800 px wide, leaving 100 px on each side.
		popupLocation.x =((View)lvData.getParent()).getWidth() / 10;
		// y puts the popup's top 3 px below the bottom edge of the filter bar.
		popupLocation.y = location[1] +  lnFilter.getHeight() + 3;
	}
	
	public void showPopup()
    {

        // Width is four fifths of the list container, e.g. 1000 px gives 800; height is three
        // quarters of the display height, e.g. 1600 px gives 1200.
        popupWidth = ((View)lvData.getParent()).getWidth() - ((View)lvData.getParent()).getWidth()/5;
        popupHeight = getWindowManager().getDefaultDisplay().getHeight() - getWindowManager().getDefaultDisplay().getHeight()/4;
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_unit_layout, null);
        getDataToPopup(layout);
        popup = new PopupWindow(this);
        popup.setContentView(layout);
        // Set content width and height
        popup.setWidth(popupWidth);
        popup.setHeight(popupHeight);
        // Closes the popup window when touch outside of it - when looses
        // focus
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        if(popupLocation == null)
        {
        	getLocationPopup();
        }
        
        if(layout != null && popupLocation!= null)
        {
        	popup.showAtLocation(layout,Gravity.NO_GRAVITY,popupLocation.x,popupLocation.y);	
        }
        
    }
	
	/**
	 * Applies the tapped unit as the filter. The row's tag, set by PopupUnitAdapter to the unit's
	 * code, goes to ORGFilterCode and the unit name to ORGFilterName, both committed before the
	 * reload so getData sees the new code; the list then scrolls back to the top.
	 */
	private AdapterView.OnItemClickListener onItemFilter_Click = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parrent, View v, int position, long id) {
			OrganizationUnit unit = (OrganizationUnit)popAdapter.getItem(position);
			txtHeader.setText(unit.getOrganizationUnitName());
			popup.dismiss();
			
			if(v.getTag()!=null)
			{
				HRMCache.getSingleton().putString("ORGFilterCode", v.getTag().toString());
				HRMCache.getSingleton().commit();
			}
			if(txtHeader != null)
			{
				if(txtHeader.getText() != null)
				{
					HRMCache.getSingleton().putString("ORGFilterName", txtHeader.getText().toString());
					HRMCache.getSingleton().commit();
				}
				
			}
			
			loadData();
			lvData.setSelection(0);
		}
		
	};
	
	
	private void getDataToPopup(View v)
	{
		popAdapter = new PopupUnitAdapter(v.getContext());
		lvPopup = (ListView)v.findViewById(R.id.lvFilter);
		lvPopup.setOnItemClickListener(onItemFilter_Click);
		HRMDataController data = new HRMDataController();
		ArrayList<Object>temp = data.getAllTopOrgUnit();
		
		// Marks the unit whose code equals the saved filter code; with no saved code or no match,
		// the first unit (index 0) is marked.
		int index = 0;
		for(int i=0;i<temp.size();i++)
		{
			if(( (OrganizationUnit)temp.get(i)).getMISACode().equals(HRMCache.getSingleton().getString("ORGFilterCode")))
			{
				index = i;
				break;
			}
		}
		
		popAdapter.setSelectedIndex(index);
		popAdapter.setListItem(temp);
		lvPopup.setAdapter(popAdapter);
		lvPopup.setSelection(index);

	}	
    /**
     * Hủy tìm kiếm
     */
    @Override
    public void cancelSearching(View v) {
    	super.cancelSearching(v);
    }
    
    /**
     * set layout Form List
     */
    @Override
    public Integer getFormList() {
        return R.layout.contact;
    }

    /**
     * Set adapter cho form
     */
    @Override
    public MISAAdapter getAdapter() {
        return new ContactAdapter(this);
    }
    
    /**
     * Lấy dữ liệu lên form
     */
    @Override
    public ArrayList<Object> getData() {
    	HRMDataController dta = new HRMDataController();
    	ArrayList<Object>temp = new ArrayList<Object>();

    	// The whole contact list is fetched only when the shared cache is missing or empty; every
    	// later load reuses it.
    	if(HRMCommon.dataOrigin == null || (HRMCommon.dataOrigin != null && HRMCommon.dataOrigin.size() == 0))
		{
    		HRMCommon.dataOrigin = new ArrayList<Object>();
			HRMCommon.dataOrigin.addAll(dta.getAllContact());
		}
    	String unitCode = HRMCache.getSingleton().getString("ORGFilterCode");
    	// No saved unit code means no filter, and the shared list itself is returned rather than a
    	// copy.
    	if(unitCode == null)
    	{
    		temp = HRMCommon.dataOrigin;
    	}
    	else
    	{
    		for (Object obj : HRMCommon.dataOrigin) {
    			Employee emp = (Employee)obj;
    			// A prefix match is used: unit code 01 keeps employees coded 01 or 0105 but not
    			// 0201, and employees without a code are dropped.
    			if(emp.getMISACode() != null && emp.getMISACode().startsWith(unitCode))
    			{
    				temp.add(obj);
    			}
    		}
    	}
    	return temp;
    }

    /**
     * Xem chi tiết form
     */
    @Override
    public void showFormDetail(AdapterView<?> parent, View v, int position) {
    	Employee em;
    	// The row belongs to the list tapped (the search list shows only once the search has run).
    	if (parent == lvDataSearch) {
    		em = (Employee) adapterSearch.getItem(position);
		}
    	else 
    	{
    		em = (Employee) adapter.getItem(position);
		}
    	// Index header rows carry no employee to open, so taps on them are ignored; other rows
    	// open the info screen with the employee ID in the EMPID extra.
    	if(!em.isHeader())
    	{
    		
    		MainActivity.blnUsing = true;
    		Intent info = new Intent(v.getContext(), Contact_Info_Activity.class);
        	info.putExtra("EMPID", em.getEmployeeID().toString());
        	startActivity(info);
    	}
    }

    /**
     * Tìm kiếm nhân viên
     */
    @Override
    public ArrayList<Object> searchClient(String keySearch) {

        ArrayList<Object> dtSearch = new ArrayList<Object>();
        for (Object obj : data) {
            Employee em = (Employee) obj;
            // Each employee is matched against one string made of code, name, mobile, office
            // email, unit, position and title joined by " - ". The string is lower-cased and
            // passed through HRMCommon.replaceUnicode just like the key, so a key matches inside
            // any of those fields; header rows never appear in the result.
            String strValue = HRMCommon.replaceUnicode((em.getEmployeeCode() + " - "
                    + em.getFullName() + " - " + em.getMobile() + " - "
                    + em.getOfficeEmail() + " - " + em.getOrganizationUnitName()
                    + " - " + em.getJobPositionName() + " - " + em.getJobTitle())
                    .toLowerCase());
            if (strValue.contains(HRMCommon.replaceUnicode(keySearch.toLowerCase()))) {
            	if(!em.isHeader())
            	{
            		dtSearch.add(obj);	
            	}
            }
        }
        return dtSearch;
    }
    
    @Override
	public void onAction() {
    	MainActivity.blnUsing = true;
    	Intent con = new Intent(getApplication(),Contact_Action_Activity.class);
		// Results are passed on only when a search is running with a non-empty key and at least
		// one hit: the key goes in KEYSEARCH and a copy of the hits in HRMCommon.dataSearchMass.
		// Otherwise KEYSEARCH is empty.
		if(isSearch && txtKeySearch.length() != 0 && (adapterSearch != null && adapterSearch.getListItem().size() != 0))
		{
			if(isSearch )
			{
				con.putExtra("KEYSEARCH",txtKeySearch.getText().toString());
				HRMCommon.dataSearchMass = new ArrayList<Object>();
				HRMCommon.dataSearchMass.addAll(adapterSearch.getListItem());
			}
		}
		else 
		{
			con.putExtra("KEYSEARCH", "");
		}
		con.putExtra("isListBirthDate",false);
		// The action screen takes the current unit name as its header, which is null when no unit
		// has been chosen.
		con.putExtra("header",HRMCache.getSingleton().getString("ORGFilterName"));
		startActivity(con);
	}
    
	@Override
	public void onfilter() {
		// The search is cleared before the popup opens, so the filtered list is what shows after a
		// unit is picked.
		HRMCommon.hideSoftInputFromWindow(txtKeySearch);
		txtKeySearch.setText("");
		showPopup();
	}

	@Override
	public String getHeaderName_inObject(Employee emp) {
		// Header and sidebar both use the first character of the trimmed last-name index, so each
		// sidebar letter matches a section header.
		return emp.getLastNameIndex().trim().substring(0, 1);
	}

	@Override
	public String getSideBarName_inObject(Employee emp) {
		return emp.getLastNameIndex().trim().substring(0, 1);
	}
	
}
