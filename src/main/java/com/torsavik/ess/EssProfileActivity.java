/*
 * Shows the profile sections (contact, address, emergency, family, certification) as rows, and
 * each one opens its own screen when a network is available. onCreate also calls getListEssConfig.
 * That method fetches the self-service configuration list on a worker thread while a
 * non-cancelable loading dialog is shown. It then stores the list as JSON in HRMCache under
 * "KeyPermission". The layout is named through getFormList, and getAdapter and getData both return
 * null.
 */
package com.torsavik.ess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.common.MISALoadDialog;
import com.torsavik.framework.BaseListNormal;
import com.torsavik.framework.MISAAdapter;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.lib.HRMUtil;
import com.torsavik.model.HRMServiceController;
import com.google.gson.Gson;

import java.util.ArrayList;

public class EssProfileActivity extends BaseListNormal{
	/**
	 *khai báo biến
	 **/
	TableRow tbContactIfo,tbAddress,tbEmergency,tbFamily,tbCertification;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This class never calls setContentView, so the rows below are found only if the layout is
		// already in place when super.onCreate returns.
		super.onCreate(savedInstanceState);
		/**
		 * khởi tạo header
		 */
		tbContactIfo=(TableRow)findViewById(R.id.tbContactIfo);
		tbContactIfo.setOnClickListener(onProfileClick);
		
		tbEmergency=(TableRow)findViewById(R.id.tbEmergency);
		tbEmergency.setOnClickListener(onProfileClick);
		
		tbAddress=(TableRow)findViewById(R.id.tbAddress);
		tbAddress.setOnClickListener(onProfileClick);
		
		tbFamily=(TableRow)findViewById(R.id.tbFamily);
		tbFamily.setOnClickListener(onProfileClick);
		
		tbCertification=(TableRow)findViewById(R.id.tbCertification);
		tbCertification.setOnClickListener(onProfileClick);
		
		
		//goi ham lay danh sach permission
		getListEssConfig();

	}
	
	
	
	/**
	 * load the permission list from the service and cache it as Json
	 */
	private ArrayList<Object> essconfigs;
	/**
	 * Fetches the configuration list from HRMServiceController off the UI thread and hands the
	 * cache write back to the UI thread.
	 */
	private void getListEssConfig(){
		final MISALoadDialog dl = new MISALoadDialog(EssProfileActivity.this);
		dl.setMessage("Đang tải dữ liệu...");
		dl.setCancelable(false);
		// The dialog cannot be cancelled, so it stays on screen until one of the dismiss calls
		// below runs.
		dl.show();
		Thread thread=new Thread(new Runnable() {			
			@Override
			public void run() {
				
					try{
						// The service call blocks this worker thread and stores its result in the
						// field essconfigs, which the UI runnable then reads.
						essconfigs =new  HRMServiceController().getListEssConfigMobile();
						runOnUiThread(new Runnable(){
							@Override
							public void run() {		
									// Gson turns the list into a JSON string, and the cache keeps
									// that string instead of the objects.
									String strEssConfigs = new Gson().toJson(essconfigs);
									HRMCache cache= HRMCache.getSingleton();
									cache.putString("KeyPermission", strEssConfigs);
									
									
								}						
						});
					}catch(Exception ex){
						// On failure the exception is shown and the dialog is dismissed, and the
						// dismiss after the catch runs as well.
						HRMCommon.showException(ex);
						dl.dismiss();
					}					
					dl.dismiss();
			
			}
		});
			thread.start();
	}
	
	
	
	@Override
	public Integer getFormList() {
		return R.layout.ess_profile;
	}
	/**
	 *xu ly bam vao cac muc ho so
	 *
	 */
	private View.OnClickListener onProfileClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				// The network is checked once, before the switch, so no row opens anything while
				// offline.
				if(HRMUtil.checkNetwork()){
					switch (v.getId()) {
					case R.id.tbContactIfo:
						// The inherited blnStartIntent flag is set before every launch below.
						blnStartIntent=true;
						Intent info= new Intent(v.getContext(),Ess_Pro_ContactInfo.class);
						startActivity(info);	
						
						break;
					case R.id.tbAddress:
						blnStartIntent=true;
						Intent address= new Intent(v.getContext(),Ess_Pro_Address.class);
						startActivity(address);
						
						break;
					case R.id.tbEmergency:
						blnStartIntent=true;
						Intent emer= new Intent(v.getContext(),Ess_Pro_Emergency.class);
						startActivity(emer);
						
						break;
					case R.id.tbFamily:
						blnStartIntent=true;
						Intent family= new Intent(v.getContext(),Ess_Pro_Family.class);
						startActivity(family);
						
						break;
					case R.id.tbCertification:
						blnStartIntent=true;
						Intent certi= new Intent(v.getContext(),Ess_Pro_Certification.class);
						startActivity(certi);
						
						break;
					default:
						break;
					}
				}
				else
					HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.NotConnection));
			} catch (Exception ex) {
				MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName()+"."+new Object(){}.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));	
			}
		}
	};
	@Override
	public MISAAdapter getAdapter() {
		// This screen gives BaseListNormal no adapter, and getData likewise returns null.
		return null;
	}
	@Override
	public ArrayList<Object> getData() {
		return null;
	}
}
