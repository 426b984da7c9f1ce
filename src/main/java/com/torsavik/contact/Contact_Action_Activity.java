package com.torsavik.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.MISADialog;
import com.torsavik.framework.BaseFormList;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.Employee;
import com.torsavik.model.HRMDataController;
import com.torsavik.setting.SelelectSMSTemplate;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for picking several employees from a list, then emailing or texting them all, or adding
 * them to the phone's contacts.
 */
@SuppressWarnings("deprecation")
public class Contact_Action_Activity extends BaseFormList {
	private boolean res;
	Button btnMassEmail, btnMassSMS, btnAddToContact;
	private String contactID;
	LinearLayout lnSendEmailSMS;
	TextView headerTitle, txtSelectAll;
	private Timer timer = new Timer();
	private TimerTask searchTask;
	private ArrayList<Employee> lstEmp = new ArrayList<Employee>();
	private ArrayList<Employee> lstEmpUpdate = new ArrayList<Employee>();
	private ArrayList<String> lstEmail, lstMobile;
	private int empIndex = 0;
	private boolean isUpdate = false;

	/**
	 * Expects a "header" extra, because getExtras() is dereferenced directly. The send panel stays
	 * hidden until someone is selected.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnMassEmail = (Button) findViewById(R.id.btnMassEmail);
		btnMassSMS = (Button) findViewById(R.id.btnMassSMS);
		btnAddToContact = (Button) findViewById(R.id.btnAddToContact);
		btnMassEmail.setOnClickListener(onMassEmail_Click);
		btnMassSMS.setOnClickListener(onMassSMS_Click);
		btnAddToContact.setOnClickListener(onAddToContact_Click);

		lstEmail = new ArrayList<String>();
		lstMobile = new ArrayList<String>();

		headerTitle = (TextView) findViewById(R.id.headerTitle);
		headerTitle.setText(getIntent().getExtras().getString("header"));
		lnSendEmailSMS = (LinearLayout) findViewById(R.id.lnSendEmailSMS);
		lnSendEmailSMS.setVisibility(View.GONE);
	}

	// click button MassEmail
	private View.OnClickListener onMassEmail_Click = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				if (lstEmail.size() > 0) {
					String strEmail = "";
					for (String e : lstEmail) {
						strEmail += e + ";";
					}
					// Every address gets a trailing ";", and the last one is stripped. Only
					// separators are left when every selected address was empty.
					strEmail = strEmail.substring(0, strEmail.length() - 1);
					strEmail = strEmail.replace(",", ";");
					if (strEmail.replace(";", "").trim().length() == 0) {
						HRMCommon.ShowNotifation(v.getContext(), "Các liên hệ đã chọn không có Email.");
					} else {
						// giao tác gửi email
						HRMCommon.SendEmail(v.getContext(), strEmail);
						// The screen closes once the email is handed off.
						onBackPressed();

					}
				} else {
					HRMCommon.ShowNotifation(v.getContext(), "Bạn chưa chọn liên hệ để gửi Email.");
				}

			} catch (Exception ex) {
				// The log tag is built from the enclosing class and method names of anonymous
				// objects.
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error)); // hiển thị thông báo lỗi
															// đã xảy ra
			}

		}
	};

	// click button MassSMS
	String strMobile = ""; // chuỗi danh sách SĐT

	/**
	 * strMobile is a field so onActivityResult can send to the same numbers once the template
	 * picker returns.
	 */
	private View.OnClickListener onMassSMS_Click = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				if (lstMobile.size() > 0) { // nếu có số điện thoại
					HRMCommon.setPassCode(false);
					blnBackPress = true;
					strMobile = "";
					for (String e : lstMobile) { // chuyển định dạng số đt
						e = HRMCommon.getFirstMobileNumber_ToSend(e);
						strMobile += e + ";";
					}
					// As with email, the joined string is empty only when every formatted number
					// came back empty.
					strMobile = strMobile.substring(0, strMobile.length() - 1);

					if (strMobile.length() == 0)   // Nếu các nhân viên được chọn không có số di động
					{
						HRMCommon.ShowNotifation(v.getContext(), "Các liên hệ đã chọn không có số di động.");
					} else {
						HRMDataController data = new HRMDataController();
						// With no templates, the default SMS app opens directly. Otherwise the
						// picker starts with request code 1 and the send happens in
						// onActivityResult.
						if (data.countSMSTemplate() == 0) { // mở ứng dụng SMS mặc định để send tin nhắn
							HRMCommon.SendSMS(v.getContext(), strMobile);
						} else { // Mở Activity SelectTemplate để chọn template gửi tin nhắn
							blnStartIntent = true;
							Intent selectTemplate = new Intent(v.getContext(), SelelectSMSTemplate.class);
							startActivityForResult(selectTemplate, 1);
						}
					}
				} else {
					HRMCommon.ShowNotifation(v.getContext(), "Bạn chưa chọn liên hệ để gửi SMS.");
				}
			} catch (Exception ex) {
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error)); // hiển thị thông báo lỗi đã xảy ra
			}
		}
	};

	// click button AddToContact
	private View.OnClickListener onAddToContact_Click = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				final MISADialog dg = new MISADialog(v.getContext(), "Bạn có muốn thêm thông tin nhân viên vào danh bạ máy không?");
				dg.btnNo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dg.Cancel();
					}
				});
				dg.btnYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dg.Cancel();
						try {
							addMultiConTactToPhone(v.getContext());
						} catch (Exception e) {
							MISALogManager.writeLog(new Object() {
							}.getClass().getEnclosingClass().getSimpleName() + "."
									+ new Object() {
									}.getClass().getEnclosingMethod().getName(), e);
							HRMCommon.ShowNotifation(v.getContext(), "Có lỗi xảy ra vui lòng liên hệ với Northwind.");
						}
					}
				});
				dg.ShowDialog();
			} catch (Exception ex) {
				MISALogManager.writeLog(new Object() {
				}.getClass().getEnclosingClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error)); // hiển thị thông báo lỗi đã xảy ra
			}
		}
	};

	private boolean isCompleted = true; // kiểm tra thêm danh bạ thành công

	// thêm danh bạ điện thoại.
	private Boolean addMultiConTactToPhone(Context context) {
		lstEmpUpdate.clear();
		isCompleted = true; // each run reports its own adds
		ImageLoader imloader = new ImageLoader(context);
		Bitmap bitmap;
		for (int i = 0; i < lstEmp.size(); i++) {
			// Employees already in the phone book are held back for an overwrite prompt. The rest
			// are added right away.
			if (checkExit(lstEmp.get(i))) { // đã tồn tại trong danh bạ
				isUpdate = true;
				lstEmpUpdate.add(lstEmp.get(i));
			} else {
				// lay Anh
				bitmap = imloader.getBitmap(HRMCommon.getUrlImage(lstEmp.get(i).getEmployeeID().toString()));
				addContact(context, lstEmp.get(i), bitmap);
			}

		}
		// When there are duplicates, the success or failure message comes from the overwrite
		// dialog instead. isUpdate is reset so the next run starts clean.
		if (isUpdate) {
			updateContact(context);
			isUpdate = false;
		} else {
			if (isCompleted) {
				HRMCommon.ShowNotifation(context, "Thêm vào danh bạ thành công.");
			} else {
				HRMCommon.ShowNotifation(context, "Thêm vào danh bạ thất bại, vui lòng thử lại.");
			}
		}
		return isCompleted;
	}

	// kiểm tra nhân viên có trong danh bạ hay chưa
	private boolean checkExit(Employee emp) {
		// Cleared first so a contact ID found for an earlier employee is never reused.
		contactID = null;
		if (emp.getMobile() != null) {

			CharSequence[] temp = HRMCommon.getListMobileNumber_ToSend(emp.getMobile());
			if (temp[0].toString() == null || temp[0].toString().length() == 0) {
				return false;
			} else {
				contactID = HRMCommon.existContactByPhone(temp[0].toString());
			}
		}
		if (contactID != null) {
			return true;
		}
		return false;
	}

	// thêm 1 liên hệ vào danh bạ điện thoại
	private boolean addContact(Context context, Employee emp, Bitmap photo) {
		boolean res = false;
		try {
			res = HRMCommon.addContactToPhone(emp, photo);

			if (!res) {
				// Any single failed add marks the whole batch as failed.
				isCompleted = false;
			}
		} catch (Exception ex) {
			MISALogManager.writeLog(new Object() {
			}.getClass().getEnclosingClass().getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), ex);
			HRMCommon.ShowNotifation(context, "Có lỗi xảy ra vui lòng liên hệ với Northwind.");
		}
		return res;
	}

	// cập nhật danh bạ điện thoại 
	private void updateContact(final Context context) {
		String message = "";
		for (int i = 0; i < lstEmpUpdate.size(); i++) {
			// Lists at most six names, then "...". With 8 duplicates, indices 0–5 are shown and
			// index 6 appends "...  ".
			if (i > 5) {
				message += "...  ";
				break;
			}
			message += lstEmpUpdate.get(i).getFullName() + ", ";
		}
		// Drops the trailing ", " or the two spaces after "...". The list is never empty here,
		// because this only runs when at least one duplicate was collected.
		message = message.substring(0, message.length() - 2);
		final MISADialog dg = new MISADialog(context, message + " đã tồn tại trong danh bạ, bạn có muốn ghi đè không?");
		dg.btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dg.Cancel();
			}
		});
		dg.btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dg.Cancel();
				try {
					for (int i = 0; i < lstEmpUpdate.size(); i++) {
						ImageLoader imloader = new ImageLoader(context);
						Bitmap bitmap = imloader.getBitmap(HRMCommon.getUrlImage(lstEmpUpdate.get(i).getEmployeeID().toString()));
						// checkExit is called for its side effect of setting contactID. That contact's
						// entries are read before the add and deleted only once the new entry is in.
						checkExit(lstEmpUpdate.get(i));
						ArrayList<String> old = HRMCommon.getRawContactIDs(contactID);
						boolean res = HRMCommon.addContactToPhone(lstEmpUpdate.get(i), bitmap);
						if (res)
							HRMCommon.deleteRawContacts(old);
						if (!res) {
							isCompleted = false;
						}
					}

					if (isCompleted) {
						HRMCommon.ShowNotifation(context, "Thêm vào danh bạ thành công.");
					} else {
						HRMCommon.ShowNotifation(context, "Thêm vào danh bạ thất bại, vui lòng thử lại.");
					}

				} catch (Exception ex) {
					MISALogManager.writeLog(new Object() {
					}.getClass().getEnclosingClass().getSimpleName() + "."
							+ new Object() {
							}.getClass().getEnclosingMethod().getName(), ex);
					HRMCommon.ShowNotifation(v.getContext(), "Có lỗi xảy ra vui lòng liên hệ với Northwind."); // hiển thị thông báo lỗi đã xảy
																								// ra
				}
			}
		});
		dg.ShowDialog();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 0 sends an empty body and 1 sends the chosen template from the "msg" extra.
		// Any other code just clears the numbers and closes.
		if (data != null) {
			String msg = data.getExtras().getString("msg");
			switch (resultCode) {
			case 0: // không chọn tempate
				HRMCommon.SendSMSWithContent(this, strMobile, ""); // send SMS với nội dung rỗng
				break;
			case 1:
				HRMCommon.SendSMSWithContent(this, strMobile, msg); // send SMS với nội dung template lựa chọn
				break;
			}
			strMobile = "";
			onBackPressed();
		}
	}

	@Override
	public Integer getFormList() {
		return R.layout.contact_action;
	}

	@Override
	public MISAAdapter getAdapter() {
		return new ContactActionAdapter(this);
	}

	Boolean displayWithSearch = false; // kiểm tra hiển thị cà có search

	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<Object> getData() {
		HRMDataController dta = new HRMDataController();
		ArrayList<Object> dt = new ArrayList<Object>();

		String strKeyS = getIntent().getStringExtra("KEYSEARCH"); // từ khóa tìm kiếm liên hệ
		// Bundle.getBoolean returns false for a missing key, so extras without "isListBirthDate"
		// fall into the mass-send branch.
		if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isListBirthDate") == true) {
			for (Object obj : HRMCommon.dataBirthDate) { // bỏ selectAll
				((Employee) obj).setCheck(false);
			}
		} else // nội dung gửi email/ SMS hàng loát
		{
			if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isListBirthDate") == false) {
				for (Object obj : HRMCommon.dataOrigin) { // bỏ heck ở selectall
					((Employee) obj).setCheck(false);

				}
			}
		}

		dt = getDataFromDB(dta); // lấy dữ liệu từ danh sáach db
		if (strKeyS != null && strKeyS.length() != 0) {

			// During a restored search, data keeps the full list while the search results are
			// returned.
			data = new ArrayList<Object>();
			data.addAll(dt);
			displayWithSearch = true; // có tìm kiếm
			dt = HRMCommon.dataSearchMass;
		}

		return dt;
	}

	// lấy dữ liệu từ db
	private ArrayList<Object> getDataFromDB(HRMDataController dta) {
		ArrayList<Object> dataBirthDate;
		if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isListBirthDate") == true) {
			dataBirthDate = HRMCommon.dataBirthDate; // danh sách nhân viên
		} else // nội dung gửi email/ SMS hàng loát
		{
			if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isListBirthDate") == false) {
				String unitCode = HRMCache.getSingleton().getString("ORGFilterCode"); // lấy ra mã tổ chức đang được lọc
				dataBirthDate = new ArrayList<Object>();
				if (unitCode == null) {
					// Without an organisation filter, the returned list is HRMCommon.dataOrigin
					// itself, not a copy.
					dataBirthDate = HRMCommon.dataOrigin;
				} else {
					for (Object obj : HRMCommon.dataOrigin) {
						Employee emp = (Employee) obj;
						// Prefix match, so filter code "A1" keeps employees coded "A1" and "A12".
						if (emp.getMISACode() != null && emp.getMISACode().startsWith(unitCode)) {
							dataBirthDate.add(obj);
						}
					}
				}

			} else {
				// Without extras the list is empty.
				dataBirthDate = new ArrayList<Object>();
			}
		}
		return dataBirthDate;
	}

	@Override
	public void loadData() {
		ArrayList<Object> dt = new ArrayList<Object>();
		ArrayList<Object> lstItem = getData();
		data = new ArrayList<Object>();
		if (!displayWithSearch) {
			data.addAll(lstItem);
		} else // đã tìm kiếm
		{
			data.addAll(HRMCommon.dataSearchMass);
			txtKeySearch.setText(this.getIntent().getStringExtra("KEYSEARCH")); // đặt lại tìm kiếm vừa rồi cho EdittextSeach
		}

		// An empty result leaves the adapter's previous items in place.
		if (data != null && data.size() > 0) {
			adapter.setListItem(data);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		showFormDetail(parent, v, position);
	}

	// chọn / bỏ chọn liên hệ
	@Override
	public void showFormDetail(AdapterView<?> parent, View v, int position) {
		// Numbers and addresses are stored trimmed and unformatted. Each is removed by equal
		// value, which drops one occurrence, so two selected employees sharing a number keep two
		// entries until both are deselected.
		Employee em = (Employee) adapter.getItem(position);
		if (em.isCheck()) // đã được checked
		{
			em.setCheck(false);
			if (em.getMobile() != null) // số điện thoại
				lstMobile.remove(em.getMobile().trim());
			if (em.getOfficeEmail() != null) // bỏ khỏi danh sách để gửi hàng loạt
				lstEmail.remove(em.getOfficeEmail().trim());
			if (em != null)
				lstEmp.remove(em);
		} else {
			em.setCheck(true);
			if (em.getMobile() != null)
				lstMobile.add(em.getMobile().trim());
			if (em.getOfficeEmail() != null)
				lstEmail.add(em.getOfficeEmail().trim());
			if (em != null)
				lstEmp.add(em);
		}
		// Gửi email/SMS hàng loạt
		if (lstEmail.size() > 0 || lstMobile.size() > 0) {
			// The panel shows while any selected employee has an email or a mobile. Selecting only
			// people with neither keeps it hidden.
			lnSendEmailSMS.setVisibility(View.VISIBLE);
		} else {
			if (lstEmail.size() == 0 && lstMobile.size() == 0) {
				lnSendEmailSMS.setVisibility(View.GONE);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void afterTChanged(Editable s) {
		// loadData sets the saved keyword into the search box. This flag swallows that one text
		// change so the restored search is not run again.
		if (displayWithSearch) // nếu có keySeach
		{
			displayWithSearch = false;
		} else // không có KeySeach
		{
			// Debounce: each keystroke cancels the pending search and schedules a new one 200 ms
			// later, on the one timer, so a slow search cannot finish after a newer one.
			if (searchTask != null)
				searchTask.cancel();
			timer.schedule(searchTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread, so adapter changes are posted back with
					// runOnUiThread.
					if (txtKeySearch.getText() != null && txtKeySearch.getText().toString().trim().length() > 0) {
						dataSearch = new ArrayList<Object>(); // Tạo bộ nhớ mới để search
						dataSearch = searchClient(txtKeySearch.getText().toString());
						runOnUiThread(new Runnable() {
							public void run() {
								if (dataSearch != null && dataSearch.size() > 0) {
									// Nếu kết quả tìm kiếm có kết qua
									adapter.setListItem(dataSearch);
									adapter.notifyDataSetChanged();
								} else {
									// Nếu kết quả tìm kiếm không có kết quả
									adapter.getListItem().clear();
									adapter.notifyDataSetChanged();

								}
							}
						});
					} else // nếu đang tìm kiếm
					{
						// Clearing the text while a search is active restores the full list.
						if (isSearch) {
							runOnUiThread(new Runnable() {
								public void run() {
									cancelSearching(txtKeySearch);
								}
							});
						}
					}
				}
			}, 200L);
		}
	}

	@Override
	public void cancelSearching(View v) {
		HRMDataController dt = new HRMDataController();
		// A copy, since a search without a match clears the adapter's list.
		adapter.setListItem(new ArrayList<Object>(getDataFromDB(dt))); // đặt lại data
		adapter.notifyDataSetChanged();
		// Reloads from the unfiltered source rather than the last search results.
		lvData.setSelection(0); // cuộn về đầu danh sách
		isSearch = false;
		btnClearSearch.setVisibility(View.GONE);

	}

	@Override
	public void clearSearching() {

	}

	@Override
	public ArrayList<Object> searchClient(String keySearch) {
		ArrayList<Object> dtSearch = new ArrayList<Object>(); // tạo mới bộ nhớ
		HRMDataController dt = new HRMDataController();
		for (Object obj : getDataFromDB(dt)) {
			Employee em = (Employee) obj;
			String strValue = em.getEmployeeCode() + " - " + em.getFullName() + " - " + em.getMobile() + " - " + em.getOfficeEmail() + " - " + em.getOrganizationUnitName();
			strValue = HRMCommon.replaceUnicode(strValue.toLowerCase());
			// Code, name, mobile, email and unit are joined with " - ". Both sides get the same
			// lowercase and replaceUnicode treatment before matching, and header rows are never
			// included.
			if (strValue.contains(HRMCommon.replaceUnicode(keySearch.toLowerCase())) && !em.isHeader()) {
				dtSearch.add(obj);
			}
		}
		return dtSearch;
	}

	@Override
	public void getAlphabet_Sidebar(ArrayList<Object> lst) {
	}

	// Thêm header group
	@Override
	public ArrayList<Object> addHeaderToListView(ArrayList<Object> dt) {
		return null;
	}
}
