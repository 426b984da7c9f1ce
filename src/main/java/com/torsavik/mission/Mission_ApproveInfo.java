/*
 * Shows a selected mission allowance request and lets the user approve or reject it. loadData
 * fills the header fields from the item HRMCommon holds as selected. initData starts four
 * background tasks that fetch the accompanying employees, expenses, incomes and payment vouchers
 * for the same mission ID, and each task renders its own table. The shared isLoading flag stops
 * fetching and rendering once the user presses back or chooses a decision. Approving sends status
 * 1 at once, while rejecting first opens a comment screen and sends status 2 from
 * onActivityResult.
 */
package com.torsavik.mission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.MISALoadDialog;
import com.torsavik.ess.Essdayoff_Disagree;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.Employee;
import com.torsavik.model.HRMDataController;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.MissionAllowance;
import com.torsavik.model.MissionEmployeeAllowance;
import com.torsavik.model.MissionExpense;
import com.torsavik.model.MissionIncome;
import com.torsavik.model.MissionVoucher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Mission_ApproveInfo extends BaseFormDetail{
	Button btnAgree, btnDisagree;
	/**
	 * Kept as fields so the click handler can cancel all four tasks before sending a decision.
	 */
	LoadMoreData accompany, expense, income, payment;
	TableLayout  tbAccompany, tbExpense, tbIncome, tbPayment;
	ProgressBar  proAccompany, proExpense, proIncome, proPayment;
	TextView txtRequester,txtAccompany, txtExpense, txtIncome, txtPayment;
	/**
	 * Read on both the UI thread and the tasks' background threads; once back or a decision button
	 * clears it, a task that checks it afterwards neither fetches nor renders.
	 */
	Boolean isLoading = true;
	/**
	 * Written by LoadMoreData.doInBackground and read in its onPostExecute; a list stays null when
	 * no mission is selected, which renders as the section's empty-state text.
	 */
	private ArrayList<Object> lstAccompany = null;
	private ArrayList<Object> lstExpense = null;
	private ArrayList<Object> lstIncome = null;
	private ArrayList<Object> lstPayment = null;
	/**
	 * Assigned only in loadData; SendRequrest reads its ID, so a decision can be sent only after
	 * loadData has set it.
	 */
	MissionAllowance  info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views loadData walks to fill the header, set before super.onCreate runs; each ID's
		// resource entry name also serves as the MissionAllowance property name for the money and
		// default cases.
		lstID = new int[]{
				R.id.ProposedDate,
				R.id.Car,
				R.id.MissionGoal,
				R.id.MissionPlace,
				R.id.ExpiredDate,
				R.id.ProposedMoney,
				R.id.AnticipatedEndDate,
				R.id.AnticipatedStartDate,
				R.id.ImprestMoney,
				R.id.ImprestReason
				};
	
		super.onCreate(savedInstanceState);
		
		btnAgree = (Button) findViewById(R.id.btnAgree);
		btnDisagree = (Button) findViewById(R.id.btnDisagree);
		// Both buttons share one listener, which branches on the clicked view's ID.
		btnAgree.setOnClickListener(onSendRequest);
		btnDisagree.setOnClickListener(onSendRequest);
		initData();
	}
	
	private void initData(){
		
		// Tables
		tbAccompany = (TableLayout) findViewById(R.id.tbAccompany);
		tbExpense = (TableLayout) findViewById(R.id.tbExpense);
		tbIncome = (TableLayout) findViewById(R.id.tbIncome);
		tbPayment = (TableLayout) findViewById(R.id.tbPayment);
		// ProgressBar
		proAccompany = (ProgressBar) findViewById(R.id.proAccompany);
		proExpense = (ProgressBar) findViewById(R.id.proExpense);
		proIncome = (ProgressBar) findViewById(R.id.proIncome);
		proPayment = (ProgressBar) findViewById(R.id.proPayment);
		// TextView
		txtAccompany = (TextView) findViewById(R.id.txtAccompany);
		txtExpense = (TextView) findViewById(R.id.txtExpense);
		txtIncome = (TextView) findViewById(R.id.txtIncome);
		txtPayment = (TextView) findViewById(R.id.txtPayment);
		// Each section needs its own instance because an AsyncTask can be executed only once; the
		// argument 0 to 3 selects accompany, expense, income or payment.
		accompany = new LoadMoreData(this);
		accompany.execute(0);
		expense = new LoadMoreData(this);
		expense.execute(1);
		income = new LoadMoreData(this);
		income.execute(2);
		payment = new LoadMoreData(this);
		payment.execute(3);
	}
	
	/**
	 * getData from service
	 */
	class LoadMoreData  extends AsyncTask<Integer, Void, Boolean> {
		/**
		 * Captured once in the constructor from the selected item; when nothing is selected, this
		 * and sv stay null and doInBackground returns false without calling the service.
		 */
		String strMissionID = null;
		/**
		 * Set from the execute argument in doInBackground and read again in onPostExecute to
		 * choose which section to render.
		 */
		Integer type = 0;
		Context context;
		HRMServiceController sv;
		public LoadMoreData(Context ctx){
			if(HRMCommon.getSelectedItemDetail() != null) {
				MissionAllowance info = (MissionAllowance) HRMCommon.getSelectedItemDetail();
					strMissionID = info.getMissionAllowanceID().toString();
					sv = new HRMServiceController(HRMCache.getSingleton());
			}
			context = ctx;
		}
		
		@Override
		protected Boolean doInBackground(Integer... args) {
			type =  args[0];
			Boolean ok = false;
			// Fetches only when a mission was selected and loading has not been stopped.
			if(strMissionID != null  && isLoading){
				ok = true;
				
				switch (type) {
				case 0:
					try {
						// The empty list is assigned before the service call, so if the call
						// throws, the field keeps an empty list and the section shows its
						// empty-state text.
						lstAccompany = new ArrayList<Object>();
						lstAccompany = sv.getListOfMissionEmployeeByMissionID(strMissionID);
				
					} catch (Exception e) {
						// Builds the log tag from an anonymous class's enclosing class and method,
						// giving LoadMoreData.doInBackground here.
						MISALogManager.writeLog(new Object() {}
						.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}.getClass()
						.getEnclosingMethod().getName(), e);
					    ok = false;
					}
					break;
				case 1:
					try {
						
						lstExpense = new ArrayList<Object>();
						lstExpense = sv.getListOfExpenseByMissionID(strMissionID);
					} catch (Exception e) {
						MISALogManager.writeLog(new Object() {}
						.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}.getClass()
						.getEnclosingMethod().getName(), e);
						ok = false;
					}
					break;
				case 2:
					try {
						lstIncome = new ArrayList<Object>();
						lstIncome = sv.getListOfIncomeByMissionID(strMissionID);
					
					} catch (Exception e) {
						MISALogManager.writeLog(new Object() {}
						.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}.getClass()
						.getEnclosingMethod().getName(), e);
						ok = false;
					}
			     break;
				case 3:
					try {
						lstPayment = new ArrayList<Object>();
						lstPayment = sv.getListOfExpenseItemVoucherMissionID(strMissionID);
					
					} catch (Exception e) {
						MISALogManager.writeLog(new Object() {}
						.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}.getClass()
						.getEnclosingMethod().getName(), e);
						ok = false;
					}
					break;

				}
			}
			
			// onPostExecute never reads this value; it decides only from the lists and isLoading.
			return ok;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {	
			
			// isLoading may have been cleared during the fetch; in that case nothing is rendered
			// and all four progress bars are hidden.
			if(isLoading){
				LayoutInflater infla = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				switch (type) {
				case 0:// Accompany
					if(lstAccompany != null && lstAccompany.size() > 0){
						
					     tbAccompany.setVisibility(View.VISIBLE);
					     String strAccompany = "";
					     // All accompanying employees go into a single cell as one comma-separated
					     // line.
					     LinearLayout vItem = (LinearLayout) infla.inflate(R.layout.cell_text, null, false);
						 TextView txtTitle = (TextView) ((ViewGroup) vItem.getChildAt(0)).getChildAt(0);
						 for(Object itm : lstAccompany){
							 MissionEmployeeAllowance emp = (MissionEmployeeAllowance) itm ;
							 strAccompany += emp.getEmployeeCode() + "-" + emp.getFullName()+", " ;
					     }
						 // Drops the trailing separator: "E1-A, E2-B, " trims to "E1-A, E2-B," of
						 // length 11, and substring(0, 10) yields "E1-A, E2-B".
						 strAccompany = strAccompany.substring(0, strAccompany.trim().length()-1);
						 //Set data
						 txtTitle.setText(strAccompany);
						 tbAccompany.addView(vItem);
						 
					}else{
						txtAccompany.setVisibility(View.VISIBLE);
					}
					
					// The spinner is hidden on both the filled path and the empty path.
					proAccompany.setVisibility(View.GONE);
					break;
				case 1:// Expense
					if(lstExpense != null && lstExpense.size() > 0){
					    tbExpense.setVisibility(View.VISIBLE);
					    for(int i = 0 ; i < lstExpense.size() ; i++){
					    	LinearLayout vItem;
							TextView txtTitle;
							TextView txtValue;
					    	// The first row uses the borderless cell, whose title and value sit
					    	// under child 0; later rows use the bordered cell, where they sit
					    	// under child 1, so the child index must match the layout chosen.
					    	if(i==0){
					    		 vItem = (LinearLayout) infla.inflate(R.layout.cell_itemnoborder, null, false);
					    		 txtTitle = (TextView) ((ViewGroup) vItem.getChildAt(0)).getChildAt(0);
					    	     txtValue = (TextView) ((ViewGroup) vItem.getChildAt(0)).getChildAt(1);
					    	}else{
					    		 vItem = (LinearLayout) infla.inflate(R.layout.cell_itemborder, null, false);
					    		 txtTitle = (TextView) ((ViewGroup) vItem.getChildAt(1)).getChildAt(0);
					    	     txtValue = (TextView) ((ViewGroup) vItem.getChildAt(1)).getChildAt(1);
					    	}
					    	
					    	MissionExpense expen = (MissionExpense) lstExpense.get(i) ;
					    	txtTitle.setText(expen.getExpenseItemName());
					    	// A null or blank amount leaves the value view as inflated; any other
					    	// amount is parsed as a double and formatted by
					    	// HRMCommon.numberFormat.
					    	if(expen.getAmount() != null && expen.getAmount().toString().trim().length() > 0){
					    		txtValue.setText(HRMCommon.numberFormat(Double.parseDouble(expen.getAmount().toString())));
					    	}
					    	
					    	tbExpense.addView(vItem);
					    }
					    
					}else{
						txtExpense.setVisibility(View.VISIBLE);
					}
					
					proExpense.setVisibility(View.GONE);
				break;
				case 2: // Income
					// Uses the same first-row and later-row cell scheme as expenses, filled with
					// the income name and amount.
					if(lstIncome != null && lstIncome.size() > 0){
					
						tbIncome.setVisibility(View.VISIBLE);
						
						for(int i = 0 ; i < lstIncome.size() ; i++){
							LinearLayout vItem;
							TextView txtTitle;
							TextView txtValue;
					    	if(i==0){
					    		vItem = (LinearLayout) infla.inflate(R.layout.cell_itemnoborder, null, false);
							    txtTitle = (TextView) ((ViewGroup) vItem.getChildAt(0)).getChildAt(0);
							    txtValue = (TextView) ((ViewGroup) vItem.getChildAt(0)).getChildAt(1);
					    	}else{
					    		vItem = (LinearLayout) infla.inflate(R.layout.cell_itemborder, null, false);
					    		txtTitle = (TextView) ((ViewGroup) vItem.getChildAt(1)).getChildAt(0);
							    txtValue = (TextView) ((ViewGroup) vItem.getChildAt(1)).getChildAt(1);
					    	}
							
					    	
							MissionIncome incom = (MissionIncome) lstIncome.get(i) ;
							txtTitle.setText(incom.getMissionAllowanceIncomeName());
							
							if(incom.getAmount() != null && incom.getAmount().toString().trim().length() > 0){
								txtValue.setText(HRMCommon.numberFormat(Double.parseDouble(incom.getAmount().toString())));
					    	}
							
							tbIncome.addView(vItem);
					     }
					}else{
						txtIncome.setVisibility(View.VISIBLE);
					}
					
					proIncome.setVisibility(View.GONE);
				break;
				case 3: // Payment
					// Uses the same cell scheme again, filled with the voucher's item name and
					// voucher money.
					if(lstPayment != null && lstPayment.size() > 0){
						tbPayment.setVisibility(View.VISIBLE);
						 for(int i = 0 ; i < lstPayment.size() ; i++){
							 LinearLayout vItem;
							 TextView txtTitle;
							 TextView txtValue;
								if(i==0){
						    		 vItem = (LinearLayout) infla.inflate(R.layout.cell_itemnoborder, null, false);
						    		 txtTitle = (TextView) ((ViewGroup) vItem.getChildAt(0)).getChildAt(0);
						    	     txtValue = (TextView) ((ViewGroup) vItem.getChildAt(0)).getChildAt(1);
						    	}else{
						    		 vItem = (LinearLayout) infla.inflate(R.layout.cell_itemborder, null, false);
						    		 txtTitle = (TextView) ((ViewGroup) vItem.getChildAt(1)).getChildAt(0);
						    	     txtValue = (TextView) ((ViewGroup) vItem.getChildAt(1)).getChildAt(1);
						    	}
								
								MissionVoucher voucher = (MissionVoucher) lstPayment.get(i) ;
								
								txtTitle.setText(voucher.getExpenseItemName());
								
								if(voucher.getVourcherMoney() != null && voucher.getVourcherMoney().toString().trim().length() > 0){
									txtValue.setText(HRMCommon.numberFormat(Double.parseDouble(voucher.getVourcherMoney().toString())));
						    	}
								tbPayment.addView(vItem);
					     }
					}else{
						txtPayment.setVisibility(View.VISIBLE);
					}
					
					proPayment.setVisibility(View.GONE);
				 break;
				}	
				
			}else{
				// Loading was stopped, so every section's spinner is cleared, not only this
				// task's.
				proPayment.setVisibility(View.GONE);
				proIncome.setVisibility(View.GONE);
				proExpense.setVisibility(View.GONE);
				proAccompany.setVisibility(View.GONE);
			}				
}

		} 
	/**
	 * 	status :  
	 *  1 : Duyệt
	 *  2 : Không duyệt
	 */
	private View.OnClickListener onSendRequest = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// A cancelled AsyncTask gets onCancelled instead of onPostExecute; clearing
				// isLoading also stops a task that has not yet reached its check.
				accompany.cancel(true);
				expense.cancel(true);
				income.cancel(true);
				payment.cancel(true);
				isLoading = false;
				proPayment.setVisibility(View.GONE);
				proIncome.setVisibility(View.GONE);
				proExpense.setVisibility(View.GONE);
				proAccompany.setVisibility(View.GONE);
				switch (v.getId()) {
				case R.id.btnAgree:
					// Approval needs no comment, so the request goes out at once with status 1 and
					// an empty comment.
					new SendRequrest(v.getContext(), 1 ,"").execute();
					break;
				case R.id.btnDisagree:
					blnStartIntent = true;
					Intent disagree = new Intent(v.getContext(), Essdayoff_Disagree.class);
					disagree.putExtra("Header", "Duyệt đề nghị");
					// Request code 1 routes the returned comment to onActivityResult, which sends
					// the rejection.
					startActivityForResult(disagree, 1);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Any failure while stopping the tasks or starting the decision is logged, and a
				// generic error notice is shown.
				MISALogManager.writeLog(new Object() {}
				.getClass().getEnclosingClass().getSimpleName() + "." + new Object() {}.getClass()
				.getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
			}
		}
	};
	/**
	 * Lưu lại trạng thái duyệt của form
	 *  1 : Duyệt
	 *  2 : Không duyệt
	 */
	class SendRequrest extends AsyncTask<Void, Boolean, Boolean> {
		String strID = "";
		String strcomment = "";
		int status = 0 ;
		final MISALoadDialog pLoading ;
		public SendRequrest(Context ctx , int sta , String strcom) {
			pLoading = new MISALoadDialog(ctx); 
			strcomment = strcom;
			status = sta;
		}
		
		 @Override
		    protected void onPreExecute() {
			 	pLoading.setMessage("Đang cập nhật...");
			 	pLoading.show();
			 	// The dialog cannot be dismissed by the user while the request is pending;
			 	// onPostExecute dismisses it.
			 	pLoading.setCancelable(false);
	        }

		@Override
		protected Boolean doInBackground(Void... params) {
				
			HRMServiceController sv = new HRMServiceController(HRMCache.getSingleton());
			// The mission ID is Base64-encoded here. The comment arrives already encoded from
			// onActivityResult, or empty for an approval, and the third argument is always an
			// empty string.
			String strMissionIDs =   HRMCommon.EncodeBase64(info.getMissionAllowanceID().toString()) ;
			Boolean rs = sv.ApprovePendingMission(strMissionIDs , status , "",strcomment);
			return rs;
			

		}
		@Override
		protected void onPostExecute(Boolean result) {
			
			pLoading.dismiss();
			if(result){
				HRMCommon.ShowNotifation(btnAgree.getContext(), "Cập nhật dữ liệu thành công.");
				// The local broadcast lets receivers in this app that are registered for this
				// action reload; then the screen closes. On failure the screen stays open, so the
				// user can choose again.
				LocalBroadcastManager.getInstance(btnAgree.getContext()).sendBroadcast(new Intent("Mission_Aprove_Reload"));
				finish();
			}else{
				HRMCommon.ShowNotifation(btnAgree.getContext(),  "Có lỗi xảy ra, vui lòng thử lại lại.");
			}
		} 
	
	}
	@Override
	public void onBackPressed() {
		// The tasks are not cancelled here, so a task that finishes later still runs onPostExecute
		// and takes the isLoading-false branch.
		isLoading = false;
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A rejection is sent only for request code 1 with returned data; resultCode is not
		// checked, and the comment is Base64-encoded before SendRequrest receives it.
		if(data != null){
			switch (requestCode) {
			case 1:
				String  strcomment = data.getExtras().getString("comment");
				new SendRequrest(this,2, HRMCommon.EncodeBase64(strcomment)).execute();
				break;
			}
		}
	}
	@Override
	public Integer getFormDetail() {
		// The layout is expected to hold every view this class looks up by ID, including all
		// entries of lstID.
		return R.layout.mission_approve_info;
	}

	@Override
	public Object onLoadDetail() {
		return null;
	}
	@SuppressLint("SimpleDateFormat")
	@Override
	public void loadData() {
		txtRequester = (TextView) findViewById(R.id.txtRequester);
		// With no selected item, info stays unset and the header is left as inflated.
		if(HRMCommon.getSelectedItemDetail()!=null){
			info = (MissionAllowance)HRMCommon.getSelectedItemDetail();
			SimpleDateFormat fm = new SimpleDateFormat("dd-MM-yyyy");
			HRMDataController dta=new HRMDataController();
			// The requester's name comes from a local lookup by employee ID and is shown only when
			// it is non-null.
			Employee emp=dta.getContactByID(info.getEmployeeID().toString());
			if (emp.getFullName()!=null)
			{
				txtRequester.setText( emp.getFullName());
			}
			
			String strDate="";
			// Each ID picks a display rule; IDs with no case of their own fall to default, which
			// reads the property named like the view, e.g. R.id.MissionGoal reads MissionGoal.
			for (int i=0;i<lstID.length;i++)
			{
				TextView txtValue=(TextView) findViewById(lstID[i]);
				switch (lstID[i]) {
				// Dates are shown with fm's day-month-year pattern; a null date leaves the view
				// untouched.
				case R.id.ProposedDate:
					if (info.getProposedDate()!=null)
					{
					strDate = fm.format(info.getProposedDate().toDateTime().toDate());
					txtValue.setText(strDate);
					}
					break;
				case R.id.AnticipatedStartDate:
					if (info.getAnticipatedStartDate()!=null)
					{
					strDate = fm.format(info.getAnticipatedStartDate().toDateTime().toDate());
					txtValue.setText(strDate);
					}
					break;
				case R.id.AnticipatedEndDate:
					if (info.getAnticipatedEndDate()!=null)
					{
					strDate = fm.format(info.getAnticipatedEndDate().toDateTime().toDate());
					txtValue.setText(strDate);
					}
					break;
				case R.id.ProposedMoney:
				case R.id.ImprestMoney:
					// Money fields are looked up by the view's resource entry name, as in the
					// default case, and are formatted as numbers only when non-blank.
					String strTemp = HRMCommon.getProperty(info, txtValue.getResources().getResourceEntryName(lstID[i])).toString();
					if(strTemp != null && strTemp.trim().length() > 0){
						txtValue.setText(HRMCommon.numberFormat(Double.valueOf(strTemp)));
					}
					break;
				case R.id.Car:
					 // Joins the non-blank car, hotel and ticket values with bare commas: car "X",
					 // blank hotel and ticket "Y" give "X,Y", and all blank gives empty text.
					 String strCar=""  ;	
					    if(info.getCar()!= null && info.getCar().trim().length() >0){
					    	strCar =info.getCar();
					    }
					    if(info.getHotel()!= null && info.getHotel().trim().length() >0){
					    	strCar +=(strCar.length() > 0 ? "," : "") + info.getHotel();
					    }
					    if(info.getTicket()!= null && info.getTicket().trim().length() >0){
					    	strCar+=(strCar.length() > 0 ? "," : "") + info.getTicket();
					    }
					    txtValue.setText(strCar);
						break;
				case R.id.ExpiredDate:
					if (info.getExpiredDate()!=null)
					{
					strDate = fm.format(info.getExpiredDate().toDateTime().toDate());
					txtValue.setText(strDate);
					}
					break;
				
				default:
					// The property value is shown as its toString result, with no formatting.
					txtValue.setText(HRMCommon.getProperty(info, txtValue.getResources().getResourceEntryName(lstID[i])).toString());
					break;
				}
			}
		}
		
	}

	@Override
	public void fillDataToForm(Object obj) {
		
	}

	@Override
	public Boolean onSave() {
		return null;
	}
}
