/*
 * Lets the user tick several employees in a contact list and hands their IDs back to the calling
 * screen. The base list form gets the layout, adapter and contacts through the overridden hooks. A
 * tap toggles an employee's check flag and mirrors it in strListID, and the accept button joins
 * those IDs into one string returned under "LISTID". Typing in the search box schedules a filter
 * over all contacts on the timer thread, then swaps the adapter's items on the UI thread. An empty
 * box restores the full list through cancelSearching.
 */
package com.torsavik.mission;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.contact.ContactActionAdapter;
import com.torsavik.framework.BaseFormList;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.framework.MISALogManager;
import com.torsavik.model.Employee;
import com.torsavik.model.HRMDataController;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SelectMultiContactActivity extends BaseFormList{
    /**
     * Search debounce timer. Each keystroke cancels only the pending search (searchTask), so the
     * searches run one after another on this timer's thread.
     */
    private Timer timer = new Timer();
    /**
     * The most recently scheduled search, kept so the next keystroke can cancel it if it has not
     * started yet.
     */
    private TimerTask searchTask;
    LinearLayout btnAccept;
    /**
     * IDs of the checked employees as Guid strings, in the order they were ticked; showFormDetail
     * keeps it in step with each Employee's check flag.
     */
    ArrayList<String> strListID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HRMCommon.setPassCode(false);
        // Created before the accept listener is attached, since both onAccept_Click and
        // showFormDetail read and change it.
        strListID = new ArrayList <> ();
        btnAccept = (LinearLayout) findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(onAccept_Click);
    }
    private View.OnClickListener onAccept_Click = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // With nothing checked, no result Intent is set and the screen simply finishes.
                if (strListID.size() > 0) {
                    String strResult = "";
                    for(String str :  strListID){
                        strResult += str + "|";
                    }
                    // Drops the trailing separator; the size check above ensures there is one.
                    // Example: IDs a and b build "a|b|", which becomes "a|b".
                    strResult = strResult.substring(0,strResult.length()-1);
                    blnStartIntent = true;
                    Intent back = new Intent();
                    back.putExtra("LISTID",strResult.trim());
                    // The caller gets result code 1 and the joined IDs under the "LISTID" extra.
                    setResult(1, back);

                }
                finish();
            } catch (Exception e) {
                // Builds the log tag from the enclosing class's simple name and the enclosing
                // method's name, read through two throwaway anonymous classes.
                String lastMethodName = new Object() {
                }.getClass()
                        .getEnclosingClass().getSimpleName()
                        + "." + new Object() {
                }.getClass().getEnclosingMethod().getName();
                MISALogManager.writeLog(lastMethodName, e);
                HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
            }
        }
    };

    /**
     * When true, loadData shows the saved results in HRMCommon.dataSearchMass and puts the passed
     * "KEYSEARCH" text back in the box; afterTChanged then skips one search and clears the flag.
     */
    Boolean displayWithSearch= false;
    @Override
    public Integer getFormList() {
        return R.layout.selectmulti_contact;
    }

    @Override
    public MISAAdapter getAdapter() {
        return new ContactActionAdapter(this);
    }

    @Override
    public ArrayList<Object> getData() {
        HRMDataController dta = new HRMDataController();
        return dta.getAllContact();
    }

    private ArrayList<Object> getDataFromDB(HRMDataController dta) {
        return dta.getAllContact();
    }

    @Override
    public void loadData() {
        ArrayList<Object> lstItem = new ArrayList <>();
        lstItem = getData();
        data = new ArrayList <>();
        if(!displayWithSearch){
            data.addAll(lstItem);
        }
        else{
            data.addAll(HRMCommon.dataSearchMass);
            txtKeySearch.setText(getIntent().getStringExtra("KEYSEARCH"));
        }

        // When there are no items, the adapter is not touched and keeps whatever it showed before.
        if (data != null && data.size() > 0) {
            adapter.setListItem(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long arg3) {
        showFormDetail(parent, v, position);

    }

    @Override
    public void showFormDetail(AdapterView<?> parent, View v, int position) {
        Employee em = (Employee) adapter.getItem(position);
        // A tap on an unchecked employee checks it and appends its ID; a tap on a checked one
        // unchecks it and removes the first matching ID, so strListID follows the ticked rows.
        if (em.isCheck()) {
            em.setCheck(false);
            strListID.remove(em.getEmployeeID().toString());
        } else {
            em.setCheck(true);
            strListID.add(em.getEmployeeID().toString());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public ArrayList<Object> addHeaderToListView(ArrayList<Object> dt) {

        return null;
    }

    @Override
    public void getAlphabet_Sidebar(ArrayList<Object> dt) {

    }

    @Override
    public void afterTChanged(final Editable s) {
        if (displayWithSearch)
            displayWithSearch = false;
        else {
            // Each keystroke cancels the pending search and schedules a new one 200 ms later. Only
            // the last keystroke in a burst runs a search, and a slow one cannot finish after a newer one.
            if (searchTask != null)
                searchTask.cancel();
            timer.schedule(searchTask = new TimerTask() {
                               @Override
                               public void run() {
                                   // A box holding only spaces counts as empty and takes the
                                   // restore branch instead of searching.
                                   if (txtKeySearch.getText() != null && txtKeySearch.getText().toString().trim().length() > 0) {
                                       dataSearch = new ArrayList <>();
                                       // searchClient runs here, on the timer thread; only the
                                       // adapter update below is posted to the UI thread.
                                       dataSearch = searchClient(txtKeySearch.getText().toString());
                                       runOnUiThread(new Runnable() {
                                           @Override
                                           public void run() {
                                               if (dataSearch != null && dataSearch.size() > 0) {
                                                   adapter.setListItem(dataSearch);
                                                   adapter.notifyDataSetChanged();
                                               } else {
                                                   // No matches empties the adapter's own item list, so
                                                   // the view shows nothing rather than the previous
                                                   // results.
                                                   adapter.getListItem().clear();
                                                   adapter.notifyDataSetChanged();
                                               }
                                           }
                                       });
                                   } else {
                                       // The full list is reloaded only while isSearch, from the
                                       // base form, is set.
                                       if (isSearch)
                                           runOnUiThread(new Runnable() {
                                               @Override
                                               public void run() {
                                                   cancelSearching(txtKeySearch);
                                               }
                                           });
                                   }
                               }
                           },
                    200);
        }
    }

    @Override
    public void clearSearching() {

    }

    @Override
    public void cancelSearching(View v) {
        // Reloads all contacts through a new controller, scrolls back to the first row, clears
        // isSearch and hides the clear button.
        HRMDataController dt = new HRMDataController();
        adapter.setListItem(getDataFromDB(dt));
        adapter.notifyDataSetChanged();
        lvData.setSelection(0);
        isSearch = false;
        btnClearSearch.setVisibility(View.GONE);
    }

    //Tìm kiếm theo mã, ho tên, Điện Thoại, Công ty, Email
    @Override
    public ArrayList<Object> searchClient(String keySearch) {
        ArrayList<Object> dtSearch = new ArrayList <>();
        HRMDataController dt = new HRMDataController();
        String strValue;
        for (Object obj : getDataFromDB(dt)) {
            Employee em = (Employee) obj;
            // Each employee is matched against one line "code - name - mobile - office email -
            // unit", where a null field is joined as the text "null". The line and the key go
            // through the same lowercasing and HRMCommon.replaceUnicode, so a key of "NV" and one
            // of "nv" match the same employees.
            strValue = em.getEmployeeCode() + " - " + em.getFullName()
                    + " - " + em.getMobile() + " - "
                    + em.getOfficeEmail() + " - "
                    + em.getOrganizationUnitName();
            strValue = HRMCommon.replaceUnicode(strValue.toLowerCase());
            // Header rows are left out even when their text matches.
            if (strValue.contains(HRMCommon.replaceUnicode(keySearch.toLowerCase())) && !em.isHeader()) {
                dtSearch.add(obj);
            }
        }
        return dtSearch;
    }
}
