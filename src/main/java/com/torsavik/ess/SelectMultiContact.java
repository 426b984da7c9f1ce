/*
 * Multi-select contact picker built on Contact_Activity. On creation it copies the shared
 * HRMCommon.lstContact into its own list, clears every row's check flag and re-checks rows equal
 * to an earlier chosen contact. Taps toggle rows and keep the local list in step. The select
 * button publishes the local list back to HRMCommon.lstContact and closes with result code 1,
 * while back closes without publishing.
 */
package com.torsavik.ess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.contact.Contact_Activity;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.model.Employee;

import java.util.ArrayList;

public class SelectMultiContact extends Contact_Activity {
	private Button btnSelect;
	private ArrayList<Employee> lstContact = new ArrayList<Employee>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HRMCommon.setPassCode(false);
		// Copied element by element into a new list, so adding or removing here leaves the shared
		// list unchanged until select is pressed.
		if (HRMCommon.lstContact != null && HRMCommon.lstContact.size() > 0) {
			for (int i = 0; i < HRMCommon.lstContact.size(); i++) {
				lstContact.add(HRMCommon.lstContact.get(i));
			}
		}
		if (adapter.getListItem() != null && adapter.getListItem().size() > 0) {
			for (int i = 0; i < adapter.getListItem().size(); i++) {
				((Employee) adapter.getListItem().get(i))
						.setCheckContact(false);
			}

		}
		if (adapter.getListItem() != null
				&& adapter.getListItem().size() > 0
				&& HRMCommon.lstContact != null
				&& HRMCommon.lstContact.size() > 0) {
			for (int i = 0; i < HRMCommon.lstContact.size(); i++) {
				for (int j = 0; j < adapter.getListItem().size(); j++) {
					// Matching uses Employee.equals; the inner loop stops at the first equal row,
					// so each earlier contact checks at most one row.
					if (((Employee) adapter.getListItem().get(j))
							.equals(HRMCommon.lstContact.get(i))) {
						((Employee) adapter.getListItem().get(j))
								.setCheckContact(true);
						break;
					}
				}
			}

		}
		btnSelect = (Button) findViewById(R.id.btnSelect);
		btnSelect.setOnClickListener(btnSelectClick);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public MISAAdapter getAdapter() {
		return new SelectMultiContactAdapter(this);
	}

	@Override
	public Integer getFormList() {
		return R.layout.select_mutil_contact;
	}

	@Override
	public void getLocationPopup() {

	}

	@Override
	public void setupHeader() {

	}

	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {
		Employee em;
		if (isSearch) {
			em = (Employee) adapterSearch.getItem(position);
			// Search mode reads the item from adapterSearch, otherwise from adapter; either way
			// the flag flips before the header test.
			em.setCheckContact(em.isCheckContact() ? false : true);
		} else {
			em = (Employee) adapter.getItem(position);
			em.setCheckContact(em.isCheckContact() ? false : true);
		}
		// Header rows cause no list change; for other rows both adapters refresh and the contact
		// is added when checked or removed when unchecked.
		if (!em.isHeader()) {
			adapterSearch.notifyDataSetChanged();
			adapter.notifyDataSetChanged();

			if (lstContact == null)
				lstContact = new ArrayList<Employee>();
			if (em.isCheckContact()) {
				lstContact.add(em);
			} else {
				lstContact.remove(em);
			}

		}

	}

	private View.OnClickListener btnSelectClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			blnStartIntent = true;
			Intent back = new Intent();
			// The selection travels through HRMCommon.lstContact rather than the Intent, which
			// carries no extras.
			HRMCommon.lstContact = lstContact;
			setResult(1, back);
			finish();
		}
	};
}
