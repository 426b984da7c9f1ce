/*
 * Shows one employee salary sheet per month and lets the user confirm or comment on the most
 * recent one. The base form fetches a sheet through onLoadDetail and displays it through
 * fillDataToForm. onLoadDetail fetches the latest sheet when isViewHistorySalary is false, and
 * otherwise the sheet for month and year. The arrow buttons shift month and year, set the history
 * flag and reload. Confirm posts acceptance for latestMonth and latestYear in a background task,
 * and comment opens EssSalary_Comment with that same period and the sheet's stored reason.
 */
package com.torsavik.ess;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.MISADialog;
import com.torsavik.common.MISALoadDialog;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.lib.HRMUtil;
import com.torsavik.model.EmployeeSalarySheet;
import com.torsavik.model.HRMServiceController;

import java.util.Calendar;

public class EssSalaryActivity extends BaseFormDetail {
ImageButton btnNextSalary,btnBackSalary;
Button btnConfirmSalary,btnCommentSalary;
TextView headerTitle;
EmployeeSalarySheet salaryEmp;
/**
 * Picks the lookup in onLoadDetail: false fetches the latest sheet, true fetches the sheet for
 * month and year. The arrow buttons set it, and fillDataToForm clears it after a sheet is shown.
 */
Boolean isViewHistorySalary=false;
/**
 * month and year follow the sheet being viewed. latestMonth and latestYear are set only by a
 * latest-sheet load, and they are the period that confirm and comment act on.
 */
int month, year ,latestMonth,latestYear;
LinearLayout lnRoot;
 TableLayout tbIncome, tbDeduction;
 TextView txtTitleIncome, txtTitleDeduction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lnRoot = (LinearLayout) this.findViewById(R.id.lnRoot);
		// Stays hidden until fillDataToForm has a sheet to show.
		lnRoot.setVisibility(View.GONE);
		btnNextSalary=(ImageButton) this.findViewById(R.id.btnNextSalary);
		btnBackSalary=(ImageButton) this.findViewById(R.id.btnBackSalary);
		btnBackSalary.setOnClickListener(onViewSalaryByTime);
		btnNextSalary.setOnClickListener(onViewSalaryByTime);
		// Starts at the current calendar month; Calendar.MONTH is zero-based, hence the +1. The
		// loaded sheet's own period replaces these once the latest sheet arrives.
		Calendar dt = Calendar.getInstance();
		month = dt.get(Calendar.MONTH) + 1;
		year = dt.get(Calendar.YEAR);
		btnConfirmSalary=(Button) this.findViewById(R.id.btnConfirmSalary);
		btnCommentSalary=(Button) this.findViewById(R.id.btnCommentSalary);
		btnConfirmSalary.setOnClickListener(onConfirm_Comment);
		btnCommentSalary.setOnClickListener(onConfirm_Comment);		
	}

	
	/**
	 * Routes both button clicks by view id. Any exception is logged under the enclosing class and
	 * method names and reported with a generic error notice.
	 */
	private OnClickListener onConfirm_Comment=new OnClickListener() {
		@Override
		public void onClick(final View v) {
		try {
			switch (v.getId()) {
				case R.id.btnConfirmSalary:
					confirmSalary(v);
					break;
				case R.id.btnCommentSalary:
					commentSalary(v);
					break;
			}
		} catch (Exception e) {
			MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." 
					+ new Object() {}.getClass().getEnclosingMethod().getName(), e);
			HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));

		}
		}
	};
	/**
	 * Needs a network connection. It asks in a dialog, and only the yes button starts AcceptPaid;
	 * no just closes the dialog without sending anything.
	 */
	private void confirmSalary(final View v){
		if (HRMUtil.checkNetwork()) {				
			final MISADialog dg = new MISADialog(v.getContext(), "Bạn có đồng ý với các thông tin trong phiếu lương trên không?");
			dg.btnNo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dg.Cancel();
					
				}
			});
			dg.btnYes.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dg.Cancel();
					AcceptPaid task = new AcceptPaid(v.getContext());
					task.execute();

				}
			});
			dg.ShowDialog();
		} else {
			HRMCommon.ShowMessageBox(v.getContext(), v.getResources().getString(R.string.message_no_network));
		}
		
	}
	/**
	 * Sets blnStartIntent, an inherited flag, before launching. It passes the latest period rather
	 * than the one on screen, and it leaves out the Comment extra when the sheet has no reason.
	 */
	private void commentSalary(View v){
		blnStartIntent = true;
		Intent intent = new Intent(v.getContext(), EssSalary_Comment.class);
		if (salaryEmp.getReason() !=null){
			intent.putExtra("Comment", salaryEmp.getReason());
		}
		intent.putExtra("month", latestMonth);
		intent.putExtra("year", latestYear);
		startActivity(intent);
	}
	
	
	
	/**
	 * Sends acceptance for latestYear and latestMonth on a background thread behind a
	 * non-cancelable loading dialog, then reports success or failure from the returned Boolean.
	 */
	class AcceptPaid extends AsyncTask<Void, Boolean, Boolean>{
		final MISALoadDialog pLoading;

		public AcceptPaid(Context ctx) {
			this.pLoading = new MISALoadDialog(ctx);
		}

		@Override
		protected void onPreExecute() {
			pLoading.setMessage("Đang xác nhận...");
			pLoading.setCancelable(false);
			// The dialog is shown and dismissed only while the activity is not finishing, since a
			// dialog needs a live window.
			if (!EssSalaryActivity.this.isFinishing()) {
				pLoading.show();
			}
			
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
			// USERID comes from the shared cache, and the call passes true together with the
			// latest period.
			Boolean rs=sv.AcceptPaidForSalarySheet(HRMCache.getSingleton().getString("USERID"), true, latestYear, latestMonth);
			return rs;
		} 

		@Override
		protected void onPostExecute(Boolean result) {
			if (pLoading != null && !EssSalaryActivity.this.isFinishing()) {
				pLoading.dismiss();
			}
			// result is unboxed here, so the service call must return a non-null Boolean.
			if(result){
				HRMCommon.ShowNotifation(btnBackSalary.getContext(), "Xác nhận lương thành công.");
			} else {
				HRMCommon.ShowNotifation(btnBackSalary.getContext(), "Có lỗi xảy ra, vui lòng thử lại lại.");
			}
		}
		
		
	}

	/**
	 * Steps the viewed period by one month and reloads. btnNextSalary moves to the previous month
	 * and btnBackSalary to the following one, wrapping the year. Example: from month 1 of year Y,
	 * Next gives month 12 of Y-1; from month 12 of Y, Back gives month 1 of Y+1.
	 */
	private OnClickListener onViewSalaryByTime=new OnClickListener() {
		@Override
		public void onClick(View v) {
		try {
			// Set before reloading so that onLoadDetail asks for this exact month instead of the
			// latest sheet.
			isViewHistorySalary=true;
			switch (v.getId()) {
				case R.id.btnNextSalary:
					 if(month==1){
						month=12;
						year-=1;
					}else{
						month=month-1;
					}
					break;
				case R.id.btnBackSalary:
					 if(month==12){
						month=1;
						year+=1;
					}else{
						month=month+1;
					}
					break;
			}
			loadData();
		} catch (Exception e) {
			MISALogManager.writeLog(new Object() {}.getClass().getEnclosingClass().getSimpleName() + "." 
					+ new Object() {}.getClass().getEnclosingMethod().getName(), e);
			HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));

		}
		}
	};
	@Override
	public void onBackPressed() {
		// Clearing the shared comment list makes the next comment screen rebuild its list from the
		// Comment extra instead of reusing a list saved for an earlier visit.
		HRMCommon.dataComentSalary = null;
		super.onBackPressed();
	}
	@Override
	public Integer getFormDetail() {
		return R.layout.ess_salary;
	}

	/**
	 * Runs the service lookup chosen by isViewHistorySalary; the latest-sheet call is given only
	 * the current year. A null result is shown by fillDataToForm as the no-data state.
	 */
	@Override
	public Object onLoadDetail() {
		EmployeeSalarySheet salary;
		HRMServiceController sv=new HRMServiceController(HRMCache.getSingleton());
		if(!isViewHistorySalary){
			Calendar dt = Calendar.getInstance();
			salary=sv.GetLastestSalarySheetDetail( HRMCache.getSingleton().getString("USERID"),dt.get(Calendar.YEAR));
		}else{
			salary=sv.GetEmployeeSalarySheet( HRMCache.getSingleton().getString("USERID"),year,month);
		}
		return salary;
	}

	/**
	 * With a sheet, shows its period in the header, sets button visibility, fills the totals that
	 * are present and rebuilds the item tables. With null, shows the viewed month and year with
	 * the no-data text and hides the content.
	 */
	@Override
	public void fillDataToForm(Object obj) {
		if(obj!=null){
			this.findViewById(R.id.txtNoData).setVisibility(View.GONE);
		salaryEmp = (EmployeeSalarySheet) obj;
		((TextView) this.findViewById(R.id.headerTitle)).setText( "T"+ salaryEmp.getSalarySheetMonth()+" - "+
		salaryEmp.getSalarySheetYear());

		// A latest-sheet load sets both the viewed period and the latest period to the sheet's own
		// month and year.
		if(!isViewHistorySalary){
			month = salaryEmp.getSalarySheetMonth();
			year=salaryEmp.getSalarySheetYear();
			latestMonth=salaryEmp.getSalarySheetMonth();
			latestYear=salaryEmp.getSalarySheetYear();
			btnCommentSalary.setVisibility(View.VISIBLE);
			btnConfirmSalary.setVisibility(View.VISIBLE);
		}else {
			btnCommentSalary.setVisibility(View.GONE);
			btnConfirmSalary.setVisibility(View.GONE);
			
		}
		// Stepping back to the latest period shows the buttons again, even though that load came
		// through the history path.
		if((month==latestMonth && year ==latestYear)){
			btnCommentSalary.setVisibility(View.VISIBLE);
			btnConfirmSalary.setVisibility(View.VISIBLE);
		} 
		// Cleared so that onLoadDetail fetches the latest sheet on any later load that the arrows
		// did not flag.
		isViewHistorySalary=false;
		// Each total is filled only when present, so a missing one keeps the field's earlier text.
		// A present value is turned into text, parsed with Double.valueOf and shown without
		// decimals.
		lnRoot.setVisibility(View.VISIBLE);
		// sum income
		if(salaryEmp.getTotalIncome() !=null){
			((TextView) this.findViewById(R.id.TotalIncome)).setText(HRMCommon
					.priceWithoutDecimal(Double.valueOf(salaryEmp
							.getTotalIncome()
							.toString())));

		// sum deduction
			}if (salaryEmp.getTotalDeduction() != null) {
			((TextView) this.findViewById(R.id.TotalDeduction)).setText(HRMCommon
					.priceWithoutDecimal(Double.valueOf(salaryEmp
							.getTotalDeduction()
							.toString())));

		// advance
			}if (salaryEmp.getAdvance() != null) {
			((TextView) this.findViewById(R.id.Advance)).setText(HRMCommon
					.priceWithoutDecimal(Double.valueOf(salaryEmp.getAdvance()
							.toString())));

		// total
		}if (salaryEmp.getActualAmount() != null) {
			((TextView) this.findViewById(R.id.ActualAmount)).setText(HRMCommon
					.priceWithoutDecimal(Double.valueOf(salaryEmp.getActualAmount()
							.toString())));
		}
		this.addMoreInfoSalary(salaryEmp);
		}else {
			((TextView) this.findViewById(R.id.headerTitle)).setText( "T"+ String.valueOf(month)+" - "+String.valueOf(year));
			this.findViewById(R.id.txtNoData).setVisibility(View.VISIBLE);
			lnRoot.setVisibility(View.GONE);
		}
	}
	/**
	 * Rebuilds the income and deduction tables from strings of title=value pairs joined by @.
	 * Example: "Base=1000@Bonus=200" yields two rows, Base 1000 and Bonus 200. The first row uses
	 * the borderless cell, whose label and value are the children of its child 0; later rows use
	 * the bordered cell, where they sit in child 1. An entry without exactly one = still adds a
	 * row, with its text left unset.
	 */
	private void addMoreInfoSalary(EmployeeSalarySheet salary){
		
		String[] lstIncome = null, lstDeduction = null;
		tbIncome = (TableLayout) findViewById(R.id.tbIncome);
		tbDeduction = (TableLayout) findViewById(R.id.tbDeduction);
		// Old rows are removed first, so each reload replaces the tables instead of appending to
		// them.
		tbDeduction.removeAllViews();
		tbIncome.removeAllViews();
		txtTitleIncome = (TextView) findViewById(R.id.txtTitleIncome);
		txtTitleDeduction = (TextView) findViewById(R.id.txtTitleDeduction);
		String[] item;
		LayoutInflater infla = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout vItem;
		TextView txtTitle, txtValue;
		// A null item string leaves this table and its title with the visibility they already had.
		if (salary.getIncomeItems() != null) {
			tbIncome.setVisibility(View.VISIBLE);
			txtTitleIncome.setVisibility(View.VISIBLE);
			if (salary.getIncomeItems().contains("@")) {
				lstIncome = salary.getIncomeItems().split("@");
			} else {
				lstIncome = new String[] { salary.getIncomeItems() } ;
			}
			for (int i = 0; i < lstIncome.length; i++) {
				if (i == 0) { 
					vItem = (LinearLayout) infla.inflate(R.layout.cell_itemnoborder, null, false);
					txtTitle = (TextView)((ViewGroup)vItem.getChildAt(0)).getChildAt(0);
					txtValue = (TextView)((ViewGroup)vItem.getChildAt(0)).getChildAt(1);
				} else {
					vItem = (LinearLayout) infla.inflate(R.layout.cell_itemborder, null, false);
					txtTitle = (TextView)((ViewGroup)vItem.getChildAt(1)).getChildAt(0);
					txtValue = (TextView)((ViewGroup)vItem.getChildAt(1)).getChildAt(1);
				}
				item = lstIncome[i].split("=");
				if (item != null && item.length == 2) {
					txtTitle.setText(item[0]);
					// A value that is not a number throws NumberFormatException out of this
					// method.
					txtValue.setText(HRMCommon.priceWithoutDecimal(Double.valueOf(item[1])));
				}
				tbIncome.addView(vItem);
			}
		}
		// Builds the deduction table with the same steps as the income table.
		if (salary.getDeductionItems() != null) {
			tbDeduction.setVisibility(View.VISIBLE);
			txtTitleDeduction.setVisibility(View.VISIBLE);
			if (salary.getDeductionItems().contains("@")) {
				lstDeduction = salary.getDeductionItems().split("@");
			} else {
				lstDeduction = new String[] { salary.getDeductionItems() } ;
			}
			for (int i = 0; i < lstDeduction.length; i++) {
				if (i == 0) { 
					vItem = (LinearLayout) infla.inflate(R.layout.cell_itemnoborder, null, false);
					txtTitle = (TextView)((ViewGroup)vItem.getChildAt(0)).getChildAt(0);
					txtValue = (TextView)((ViewGroup)vItem.getChildAt(0)).getChildAt(1);
				} else {
					vItem = (LinearLayout) infla.inflate(R.layout.cell_itemborder, null, false);
					txtTitle = (TextView)((ViewGroup)vItem.getChildAt(1)).getChildAt(0);
					txtValue = (TextView)((ViewGroup)vItem.getChildAt(1)).getChildAt(1);
				}
				item = lstDeduction[i].split("=");
				if (item != null && item.length == 2) {
					txtTitle.setText(item[0]);
					txtValue.setText(HRMCommon.priceWithoutDecimal(Double.valueOf(item[1])));
				}
				tbDeduction.addView(vItem);
			}
		}
	}

	/**
	 * This form saves nothing; the result is always false.
	 */
	@Override
	public Boolean onSave() {
		return false;
	}

}
