/*
 * Base for detail screens that show a record read-only and switch to an editable form on demand.
 * onCreate inflates the subclass layout, wires the back, edit, save, cancel and delete views to
 * one click listener, and hides the edit button on the five profile screens unless the cached
 * mobile config grants their key. It then starts LoadDetail, which calls onLoadDetail off the main
 * thread and passes the result to fillDataToForm. The edit button toggles: the first tap swaps
 * each TextView in lstID for its EditText in lstIDE, and the second validates through
 * checkValidate and runs SaveDetail, whose result goes to saveCompleted.
 */
package com.torsavik.framework;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.MISADialog;
import com.torsavik.common.MISALoadDialog;
import com.torsavik.ess.Ess_Pro_Address;
import com.torsavik.ess.Ess_Pro_CertificationDetail;
import com.torsavik.ess.Ess_Pro_ContactInfo;
import com.torsavik.ess.Ess_Pro_Emergency;
import com.torsavik.ess.Ess_Pro_FamilyDetail;
import com.torsavik.lib.HRMUtil;
import com.torsavik.model.EssConfigMobile;

import java.util.List;

/**
 * lstID and lstIDE are read as parallel arrays: index i pairs a read-only TextView id with the
 * EditText id shown in its place while editing, and updateEssPessmission also takes
 * lstDisplayText[i] as the permission key for that pair.
 */
public abstract class BaseFormDetail extends BaseActivity
{

	/**
	 * Danh sách control
	 */
	public int[] lstID;
	/**
	 * Danh sách control dạng edittext
	 */
	public int[] lstIDE;
	
	/**
	 * Danh sách text hiển thị
	 */
	public String[] lstDisplayText;

	/**
	 * Form đã thay đổi hay không
	 */
	public Boolean isEdited = false;

	/**
	 * These views are found in onCreate; those missing from a subclass layout stay null and get no
	 * listener.
	 */
	View btnBack;
	ImageButton btnSave, btnEdit;
	LinearLayout lnCancel;

	/**
	 * Nút xóa
	 */
	protected Button btnDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getFormDetail());
		btnBack = findViewById(R.id.btnBack);
		if (btnBack != null)
		{
			btnBack.setOnClickListener(onClickAction);
		}

		// Edit visibility depends on the screen type: four screens check one key each, and the
		// address screen shows the button if either the temporary or the native address key is
		// granted. Other subclasses keep the layout's own visibility.
		btnEdit = (ImageButton) findViewById(R.id.btnEdit);

		//Kiểm tra Quyền 
		if(this instanceof Ess_Pro_ContactInfo)
		{
			updateEditEssPessmission("ESS_ContactInfoName");

		}
		else if(this instanceof Ess_Pro_Address)
		{
			List<EssConfigMobile> essConfigMobiles = HRMCommon.loadConfigCacheMobiles();
			// A missing or empty config hides the button rather than allowing edits.
			if(essConfigMobiles != null && !essConfigMobiles.isEmpty())
			{
				//Màn hình thêm sửa
				if (HRMCommon.havePermisson(essConfigMobiles, "ESS_TemporaryAddressInfo") 
						|| HRMCommon.havePermisson(essConfigMobiles, "ESS_NativeAddressInfo") )
					btnEdit.setVisibility(View.VISIBLE);
				else
					btnEdit.setVisibility(View.GONE);
			}
			else
				btnEdit.setVisibility(View.GONE);
		}
		else if(this instanceof Ess_Pro_Emergency)
		{
			updateEditEssPessmission("ESS_EmergencyContact");

		}
		else if(this instanceof Ess_Pro_FamilyDetail)
		{
			updateEditEssPessmission("ESS_FamilyInfo");
		}
		else 
			if(this instanceof Ess_Pro_CertificationDetail)
			{
				updateEditEssPessmission("ESS_CertificateInfo");
			}
		if(btnEdit != null)
		{
			btnEdit.setOnClickListener(onClickAction);
		}
		btnSave = (ImageButton) findViewById(R.id.btnSave);
		if (btnSave != null)
		{
			btnSave.setOnClickListener(onClickAction);
		}
		lnCancel = (LinearLayout) findViewById(R.id.btnCancel);
		if (lnCancel != null)
		{
			lnCancel.setOnClickListener(onClickAction);
		}
		btnDelete = (Button) findViewById(R.id.btnDelete);
		if (btnDelete != null)
		{
			btnDelete.setOnClickListener(onClickAction);
		}
		// Loading starts last, after the views are found, because LoadDetail's callbacks use
		// btnBack as the context for their notices.
		loadData();
	}

	/**
	 * Same rule as the address branch, but for a single key: visible only when the cached config
	 * exists, is non-empty and grants the key.
	 */
	private void updateEditEssPessmission(String key)
	{
		List<EssConfigMobile> essConfigMobiles = HRMCommon.loadConfigCacheMobiles();
		if(essConfigMobiles!=null && ! essConfigMobiles.isEmpty())
		{
			//Màn hình thêm sửa
			btnEdit.setVisibility(HRMCommon.havePermisson(essConfigMobiles,key )? View.VISIBLE : View.GONE);
			
		}
		else 
			btnEdit.setVisibility(View.GONE);
	}
	


	/**
	 * Xác nhận xóa
	 * 
	 * @param v
	 */
	private void confirmDelete(final View v)
	{
		// Without a network the user only sees a message. With one, Yes closes the dialog before
		// DeleteItem starts, and No just closes it.
		if (HRMUtil.checkNetwork())
		{
			final MISADialog dg = new MISADialog(v.getContext(), v.getContext().getResources()
					.getString(R.string.ConfirmDelete));
			dg.btnNo.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View arg0)
				{
					dg.Cancel();
				}
			});
			dg.btnYes.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dg.Cancel();
					new DeleteItem(v.getContext()).execute();
				}
			});
			dg.ShowDialog();
		} else
		{
			HRMCommon.ShowMessageBox(v.getContext(), v.getResources().getString(R.string.message_no_network));
		}
	}

	/**
	 * Lưu dữ liệu
	 * 
	 * @param v
	 */
	private void saveAction(View v)
	{
		HRMCommon.hideSoftInputFromWindow(v);
		// The code from checkValidate picks the outcome: 0 starts SaveDetail, and a negative code
		// shows its notice and saves nothing. For example, a form returning -3 gets the
		// certificate-name notice. Codes outside 0 to -10 do nothing.
		switch (checkValidate())
		{
			case 0:
				new SaveDetail(v.getContext()).execute();
				break;
			case -1:
				HRMCommon.ShowNotifation(v.getContext(), "Thông tin <Họ và tên> không được để trống.");
				break;
			case -2:
				HRMCommon.ShowNotifation(v.getContext(), "Thông tin <Quan hệ> không được để trống.");
				break;
			case -3:
				HRMCommon.ShowNotifation(v.getContext(), "Thông tin <Tên chứng chỉ> không được để trống.");
				break;
			case -4:
				HRMCommon.ShowNotifation(v.getContext(), "Thông tin <Nhóm chứng chỉ> không được để trống.");
				break;
			case -5:
				HRMCommon.ShowNotifation(v.getContext(), "Yêu cầu nhập đầy đủ thông tin.");
				break;
			case -6:
				HRMCommon.ShowNotifation(v.getContext(), "Thông tin <Khoản chi> không được để trống.");
				break;
			case -7:
				HRMCommon.ShowNotifation(v.getContext(), "Thông tin <Khoản thu> không được để trống.");
				break;
			case -8:
				HRMCommon.ShowNotifation(v.getContext(), "Thông tin <Ngày đi> không được lớn hơn <Ngày về>.");
				break;
			case -9:
				HRMCommon.ShowNotifation(v.getContext(), "Thông tin <Ngày về> không được lớn hơn <Hạn hoàn thành>.");
				break;
			case -10:
				HRMCommon.ShowNotifation(v.getContext(), "Thông tin <Từ ngày> không được lớn hơn <Đến ngày>.");
			default:
				break;
		}
	}

	/**
	 * Kiểm tra dữ liệu nhập vào phải đúng quy tắc
	 * 
	 * @return <br>
	 *         0 - Dữ liệu đúng <br>
	 *         -1 - Chưa nhập <Họ tên> <br>
	 *         -2 - Chưa nhập <Quan hệ> <br>
	 *         -3 - Chưa nhập <Chứng chỉ> <br>
	 *         -4 - Chưa nhập <Nhóm chứng chỉ> <br>
	 *         -5 - Yêu cầu nhập đầy đủ thông tin <br>
	 *         -6 - Thông tin <Khoản chi> không được để trống. <br>
	 *         -7 - Thông tin <Khoản thu> không được để trống. <br>
	 *         -8 - Thông tin <Ngày đi> không được lớn hơn <Ngày về>. <br>
	 *         -9 - Thông tin <Ngày về> không được lớn hơn <Hạn hoàn thành>. <br>
	 *         -10 - Thông tin <Từ ngày> không được lớn hơn <Đến ngày>. <br>
	 */
	public int checkValidate()
	{
		// Returning 0 lets saveAction save with no checks unless a subclass overrides this.
		return 0;
	}

	/**
	 * Cập nhật edittext hiển thị theo permission
	 * 
	 * @param txtValue
	 * @param txtValueE
	 */
	protected void updateEssPessmission(TextView txtValue, EditText txtValueE)
	{
		// Both parameters are reassigned inside the loop, so the values passed in are not used.
		List<EssConfigMobile> essConfigMobiles = HRMCommon.loadConfigCacheMobiles();

		for (int i = 0; i < lstDisplayText.length; i++) {
			txtValue = (TextView) findViewById(lstID[i]);
			txtValueE = (EditText) findViewById(lstIDE[i]);
			String key = lstDisplayText[i];
			// A granted key shows the EditText and hides the TextView. For example, if
			// lstDisplayText[1] is granted, lstIDE[1] becomes visible and lstID[1] hidden;
			// otherwise that pair stays read-only.
			if (HRMCommon.havePermisson(essConfigMobiles, key)) {
				txtValue.setVisibility(View.GONE);
				txtValueE.setVisibility(View.VISIBLE);
			} else {
				txtValue.setVisibility(View.VISIBLE);
				txtValueE.setVisibility(View.GONE);
			}
		}
	}

	private void updatePermissionContact() {
		
	}

	/**
	 * Sự kiện khi chạm vào nút cancel
	 */
	public void onCancel()
	{
		if (btnDelete != null)
		{
			btnDelete.setVisibility(View.GONE);
		}
		// Returns every pair to read-only without copying text back, so edits made since onEdit
		// disappear from view and the TextViews keep their earlier values.
		for (int i = 0; i < lstIDE.length; i++)
		{
			TextView txtValue = (TextView) findViewById(lstID[i]);
			txtValue.setVisibility(View.VISIBLE);
			EditText txtValueE = (EditText) findViewById(lstIDE[i]);
			txtValueE.setVisibility(View.GONE);
		}
	}

	/**
	 * Sự kiện khi chạm vào nút edit
	 */
	public void onEdit()
	{
		if (btnDelete != null)
		{
			btnDelete.setVisibility(View.VISIBLE);
		}
		TextView txtValue = null;
		EditText txtValueE = null;
		//Chuyển text hiển thị sang edittext, sau đó cập nhật lại theo quyền
		for (int i = 0; i < lstIDE.length; i++)
		{
			// Each EditText starts from its TextView's current text, and at first every pair
			// becomes editable.
			txtValue = (TextView) findViewById(lstID[i]);
			txtValue.setVisibility(View.GONE);
			txtValueE = (EditText) findViewById(lstIDE[i]);
			txtValueE.setText(txtValue.getText());
			txtValueE.setVisibility(View.VISIBLE);
		}
		// Only these three screens narrow the editable pairs by permission; on other screens every
		// pair stays editable.
		if(this instanceof Ess_Pro_ContactInfo || this instanceof Ess_Pro_Address || this instanceof Ess_Pro_Emergency )
		{
			updateEssPessmission(txtValue, txtValueE);
		} 
	}

	/**
	 * Sự kiện khi nhấn vào nút save
	 */
	public abstract Boolean onSave();

	/**
	 * Sự kiện khi save thành công
	 */
	public void onSaveCompleted()
	{
		if (btnDelete != null)
		{
			btnDelete.setVisibility(View.GONE);
		}

		// Copies each EditText's text into its TextView, the reverse of onEdit, so read mode shows
		// the saved values.
		for (int i = 0; i < lstIDE.length; i++)
		{
			EditText txtValueE = (EditText) findViewById(lstIDE[i]);
			txtValueE.setVisibility(View.GONE);
			TextView txtValue = (TextView) findViewById(lstID[i]);
			txtValue.setText(txtValueE.getText());
			txtValue.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Load data lên form
	 */
	public void loadData()
	{
		new LoadDetail(this).execute();
	}

	/**
	 * Sự kiện khi nhấn vào nú xóa
	 */
	public Boolean onDelete()
	{
		// The base reports failure, so DeleteItem skips onDelete_Completed unless a subclass
		// overrides this.
		return false;
	}

	/**
	 * Sự kiện khi xóa thành công
	 */
	public void onDelete_Completed()
	{

	}

	/**
	 * Sự kiiên khi lưu dữ liệu
	 * 
	 * @param result
	 *            Kết quả
	 */
	public void saveCompleted(Boolean result)
	{
		// On success the screen returns to read mode: the edit icon comes back, isEdited is
		// cleared and back replaces cancel. On failure the form stays in edit mode for another
		// try, and only the notice differs.
		if (result)
		{
			onSaveCompleted();
			btnEdit.setImageResource(R.drawable.edit32white);
			btnEdit.setContentDescription("Sửa");
			isEdited = false;
			btnBack.setVisibility(View.VISIBLE);
			lnCancel.setVisibility(View.GONE);
		}
		if (result)
		{
			HRMCommon.ShowNotifation(btnBack.getContext(), "Cập nhật thành công.");
		} else
		{
			HRMCommon.ShowNotifation(btnBack.getContext(), "Cập nhật thất bại, vui lòng thử lại.");
		}
	}

	/**
	 * Sự kiện khi load dữ liệu lên màn hình
	 */
	public abstract Object onLoadDetail();

	/**
	 * Layout của form chi tiết
	 */
	public abstract Integer getFormDetail();

	/**
	 * Đổ dữ liệu lên form
	 * 
	 * @param dt
	 *            : Đối tượng chứa thông tin
	 */
	public abstract void fillDataToForm(Object dt);

	/**
	 * Sự kiện load data
	 * 
	 */
	public class LoadDetail extends AsyncTask<Object, Void, Object>
	{
		final MISALoadDialog pLoading;

		public LoadDetail(Context ctx)
		{
			pLoading = new MISALoadDialog(ctx);
		}

		@Override
		protected Object doInBackground(Object... parameters)
		{
			Object dt = null;
			try
			{
				// onLoadDetail runs off the main thread. An exception is logged and leaves dt
				// null, which onPostExecute reports as no data.
				dt = onLoadDetail();
			} catch (Exception ex)
			{
				// The log tag comes from anonymous classes: getEnclosingClass yields LoadDetail
				// and getEnclosingMethod yields doInBackground, giving LoadDetail.doInBackground.
				MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}
						.getClass().getEnclosingMethod().getName(), ex);
				Log.w("Error", "Error on doInBackground");
			}
			return dt;
		}

		@Override
		protected void onPreExecute()
		{
			pLoading.setMessage(getResources().getString(R.string.loadingdata));
			pLoading.setCancelable(false);
			// The dialog is shown only while the activity is not finishing, so no dialog window is
			// attached to a closing screen.
			if (!isFinishing())
			{
				pLoading.show();
			}
		}

		@Override
		protected void onPostExecute(Object result)
		{
			if (pLoading != null && !isFinishing())
			{
				pLoading.dismiss();
			}
			pLoading.setDismissMessage(null);
			// A null result comes from onLoadDetail returning null or from a caught exception, and
			// both show the no-data notice. An exception inside fillDataToForm is logged and shown
			// as a general error instead.
			if (result != null)
			{
				try
				{
					fillDataToForm(result);
				} catch (Exception ex)
				{
					MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}
							.getClass().getEnclosingMethod().getName(), ex);
					HRMCommon.ShowNotifation(btnBack.getContext(), "Có lỗi xảy ra, vui lòng liên hệ với Northwind.");
				}
			} else
			{
				HRMCommon.ShowNotifation(btnBack.getContext(), "Không có dữ liệu.");
			}
		}
	}

	/**
	 * Thực hiện lưu dữ liệu
	 * 
	 */
	private class SaveDetail extends AsyncTask<Void, Void, Boolean>
	{
		final MISALoadDialog pLoading;

		/**
		 * Save Detail
		 * 
		 * @param ctx
		 */
		public SaveDetail(Context ctx)
		{
			pLoading = new MISALoadDialog(ctx);
		}

		@Override
		protected void onPreExecute()
		{
			pLoading.setMessage(getResources().getString(R.string.Saving));
			if (!isFinishing())
			{
				pLoading.show();
			}
			pLoading.setCancelable(false);
		}

		@Override
		protected Boolean doInBackground(Void... param)
		{
			Boolean rs = false;
			try
			{
				// A thrown exception is logged and counts as a failed save.
				rs = onSave();
			} catch (Exception ex)
			{
				MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}
						.getClass().getEnclosingMethod().getName(), ex);
				rs = false;
			}
			return rs;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (pLoading != null && !isFinishing())
			{
				pLoading.dismiss();
			}
			// saveCompleted runs here on the main thread, where it can change views.
			saveCompleted(result);
		}
	}

	/**
	 * Xóa
	 * 
	 */
	class DeleteItem extends AsyncTask<Object, Void, Boolean>
	{
		final MISALoadDialog pLoading;

		/**
		 * Cons
		 * 
		 * @param ctx
		 *            context
		 */
		public DeleteItem(Context ctx)
		{
			pLoading = new MISALoadDialog(ctx);
		}

		@Override
		protected Boolean doInBackground(Object... parameters)
		{
			Boolean value = false;
			try
			{
				value = onDelete();
			} catch (Exception e)
			{
				MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}
						.getClass().getEnclosingMethod().getName(), e);
				value = false;
			}
			return value;
		}

		@Override
		protected void onPreExecute()
		{
			pLoading.setMessage(getResources().getString(R.string.WaitingDeleting));
			if (!isFinishing())
			{
				pLoading.show();
			}
			pLoading.setCancelable(false);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (pLoading != null && !isFinishing())
			{
				pLoading.dismiss();
			}
			// A failed delete only closes the dialog and shows no notice.
			if (result)
			{
				try
				{
					onDelete_Completed();
				} catch (Exception e)
				{
					MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}
							.getClass().getEnclosingMethod().getName(), e);
					HRMCommon.ShowNotifation(btnBack.getContext(), "Có lỗi xảy ra, vui lòng liên hệ với Northwind.");
				}
			}
		}
	}

	/**
	 * Sự kiện nhấn vào các nút trên form
	 */
	private View.OnClickListener onClickAction = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			try
			{
				// All the form's buttons share this listener and are told apart by view id. Any
				// exception is logged and shown as a general error.
				switch (v.getId())
				{
					case R.id.btnBack:
						{
							// Clearing the pass-code flag before leaving keeps the previous screen
							// from asking for the pass code when it resumes.
							HRMCommon.setPassCode(false);
							onBackPressed();
						}
						break;
					case R.id.btnCancel:
						{
							// Cancel leaves edit mode without saving: the pairs go read-only, and
							// the toolbar shows back and the edit icon again.
							HRMCommon.hideSoftInputFromWindow(v);
							onCancel();
							isEdited = false;
							btnBack.setVisibility(View.VISIBLE);
							lnCancel.setVisibility(View.GONE);
							btnEdit.setImageResource(R.drawable.edit32white);
							btnEdit.setContentDescription("Sửa");
							break;
						}
					case R.id.btnSave:
						{
							if (HRMUtil.checkNetwork())
							{

								saveAction(v);

							} else
							{
								HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.NotConnection));
							}
							break;
						}
					case R.id.btnEdit:
						{
							// isEdited makes btnEdit a toggle. In read mode a tap enters edit mode
							// and shows the save icon, with cancel in place of back. In edit mode
							// the same tap saves. Both paths need a network.
							if (HRMUtil.checkNetwork())
							{
								if (!isEdited)
								{
									btnEdit.setImageResource(R.drawable.save32white);
									btnEdit.setContentDescription("Lưu");
									onEdit();
									isEdited = true;
									btnBack.setVisibility(View.GONE);
									lnCancel.setVisibility(View.VISIBLE);
								} else
								{
									saveAction(v);
								}
							} else
							{
								HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.NotConnection));
							}
							break;
						}
					case R.id.btnDelete:
						{
							confirmDelete(v);
						}

						break;
					default:
						break;
				}
			} catch (Exception ex)
			{
				MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}
						.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
			}
		}
	};

	@Override
	public void onBackPressed()
	{
		// Clearing the flag here and in finish, on top of BaseActivity setting blnBackPress, keeps
		// the next resumed screen from asking for the pass code after a detail screen closes.
		HRMCommon.setPassCode(false);
		super.onBackPressed();

	}

	@Override
	public void finish()
	{
		HRMCommon.setPassCode(false);
		super.finish();

	}

}
