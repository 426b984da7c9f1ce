/*
 * Shows a grid of five report entries, each an icon paired with a title, and opens the matching
 * report screen when one is tapped. onCreate fills the two parallel lists through prepareList and
 * only then builds the adapter from them. A tap first checks the network: with no connection it
 * only shows a notice. Otherwise it launches the activity chosen by the cell's index. An exception
 * during a tap is logged and reported as a generic error, and Back is routed through
 * HRMCommon.goHome.
 */
package com.torsavik.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMUtil;
import com.torsavik.main.MainActivity;

import java.util.ArrayList;

public class ReportActivity extends Activity{
	private ReportAdapter mAdapter;
	private GridView grdView;
	private ArrayList<String> lstTitle;
	private ArrayList<Integer> lstIcon;
	private boolean blnStartIntent=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		// Must run before the adapter is built, because the adapter receives the lstTitle and
		// lstIcon references and they are still null until here.
		prepareList();
		mAdapter = new ReportAdapter(this, lstTitle ,lstIcon);
		grdView = (GridView) findViewById(R.id.grdView);
		grdView.setAdapter(mAdapter);
		grdView.setOnItemClickListener(onClickItem);
	}
	private AdapterView.OnItemClickListener onClickItem =new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			try{
				if(HRMUtil.checkNetwork()){
					// The position is the cell index and follows the order of prepareList; tapping
					// the third cell (position 2) opens PersonnelChangesActivity. Positions past 4
					// fall into default and do nothing.
					switch(position){
					case 0:
						MainActivity.blnUsing = true;
						Intent myint = new Intent(v.getContext(),PersonnelStructureActivity.class);
						startActivity(myint);
						break;
					case 1:
						MainActivity.blnUsing = true;
						Intent myintPS = new Intent(v.getContext(),PersonnelAmountActivity.class);
						startActivity(myintPS);
						break;						
					case 2:
						MainActivity.blnUsing = true;
						Intent myintSC = new Intent(v.getContext(),PersonnelChangesActivity.class);
						startActivity(myintSC);
						break;	
					case 3:
						MainActivity.blnUsing = true;
						Intent myintSCA = new Intent(v.getContext(),PersonnelChange_AnalyzeActivity.class);
						startActivity(myintSCA);
						break;	
					case 4:
						MainActivity.blnUsing = true;
						Intent myintAA = new Intent(v.getContext(),PersonnelAmount_StatisticActivity.class);
						startActivity(myintAA);
						break;	
					default:
						break;
					}
				}else{
					HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.NotConnection));
				}
			}catch(Exception ex){
				// The log tag is built by reflection on throwaway anonymous classes, so
				// getEnclosingMethod resolves to onItemClick without a hard-coded name.
				MISALogManager.writeLog(new Object(){}.getClass().getEnclosingClass().getSimpleName()+ "." + 
	                    new Object(){}.getClass().getEnclosingMethod().getName(), ex);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
			}
			
		}
	};
	public void prepareList(){
		// Titles, icons and the switch cases are three parallel sequences: entry i here pairs with
		// icon i and with case i in onClickItem, so adding or reordering a report means changing
		// all three together.
		lstTitle = new ArrayList<String>();
		lstTitle.add("Cơ cấu nhân sự");
		lstTitle.add("Số lượng nhân sự");
		lstTitle.add("Biến động nhân sự");
		lstTitle.add("Phân tích biến động NS");
		lstTitle.add("Thống kê số lượng NS");
		
		lstIcon = new ArrayList<Integer>();
		lstIcon.add(R.drawable.chart_pie);
		lstIcon.add(R.drawable.chart_bar);
		lstIcon.add(R.drawable.chart_graph);
		lstIcon.add(R.drawable.chart_table);
		lstIcon.add(R.drawable.chart_tablereport);
	}
	@Override
	public void onBackPressed(){
		// Replaces the default finish on Back with HRMCommon.goHome.
		HRMCommon.goHome(ReportActivity.this);
	} 	
	
	
}
