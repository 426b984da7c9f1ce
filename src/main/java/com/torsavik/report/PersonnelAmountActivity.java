/*
 * Draws a one-series bar chart of personnel figures for the organisation, year and grouping stored
 * in HRMCache. onLoadDetail calls initDataForChart, which fetches the values through
 * HRMServiceController. In the current year it blanks the periods that follow the present one,
 * then sizes the axes and labels and wraps an achartengine CombinedXYChart in the mView
 * GraphicalView. fillDataToForm places mView in lnChart beneath a title, and only does so once
 * mView has been built. The settings button opens OptionChangeActivity, and a result of 1 with
 * data runs loadData again.
 */
package com.torsavik.report;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavik.R;
import com.torsavik.common.HRMCommon;
import com.torsavik.framework.BaseFormDetail;
import com.torsavik.framework.MISALogManager;
import com.torsavik.lib.HRMCache;
import com.torsavik.model.HRMServiceController;
import com.torsavik.model.ReportObject;

import java.util.ArrayList;
import java.util.Calendar;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class PersonnelAmountActivity extends BaseFormDetail {
	ImageButton setting;
	
	public static final String TITLE = "title";

    public static final String CHART = "chart";
    /**
     * Stays null until some load returns data; a later load that finds no data leaves the previous
     * chart here.
     */
    private GraphicalView mView;
    LinearLayout lnChart;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setting = (ImageButton)findViewById(R.id.setting);
		setting.setOnClickListener(onAmountSetting_Click);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only on result 1 with non-null data; any other return keeps the chart that is
		// shown.
		if (data != null && resultCode ==1) {			
			loadData();
		}
	}
	
	@Override
	public Integer getFormDetail() {
		return R.layout.report_personnel_amount;
	}

	@Override
	public Object onLoadDetail() {
		Object obj = null;
		try {
			 obj = initDataForChart();
		} catch (Exception e) {
			// write log
			MISALogManager.writeLog(this.getClass().getSimpleName() + "."
					+ new Object() {
					}.getClass().getEnclosingMethod().getName(), e);
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Ham khoi tao bieu do
	 */
	private Object initDataForChart() {

		HRMCache cache = HRMCache.getSingleton();
		HRMServiceController sv = new HRMServiceController(cache);
		// The organisation id, year and grouping are read fresh on each load, so options saved on
		// another screen take effect here.
		String orgID= cache.getString("Report_orgid");
		Integer reportYear = cache.getInt("Report_Year");
		Integer reportBy = cache.getInt("Report_By");
		
		// One ReportObject per period, where index i is plotted at x = i + 1.
		ArrayList<Object> lstData= sv.GetDataTurnOverByConditionEP(reportBy, orgID, reportYear);
		
		// A null or empty list returns null and builds no new chart.
		if (lstData != null && lstData.size() >0) {
			XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
			
			double maxX =0;
			double maxY =0;
			int numberX =0;
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH counts from zero, so one is added to get a month numbered 1 to 12.
			int currentMonth = cal.get(Calendar.MONTH)+ 1;
			
			switch (reportBy) {
			case 0:
				// In month 5 of the current year entries 5 to 11, that is months 6 to 12, are set
				// to null and draw no bar; in December nothing is cleared.
				if (currentMonth <12 && reportYear == cal.get(Calendar.YEAR)) {
					for (int i = currentMonth; i < lstData.size(); i++) {
						((ReportObject) lstData.get(i)).setValue(null);
					}
				}
				// The x axis runs from 0.5 to 12.5, leaving half a unit of margin around the
				// twelve bars at x = 1 to 12; cases 1 and 2 do the same for 4 and 3 bars.
				maxX=12.5;
				numberX=12;
				renderer.setBarSpacing(2.5);
				break;
			case 1:
				int currentQ = HRMCommon.getCurrentQuarterNumber(currentMonth - 1);
				// In the current year, entries from index currentQ onward are nulled; a currentQ
				// at or past the list size clears nothing.
				if (reportYear == cal.get(Calendar.YEAR) && currentQ < lstData.size()) {
					for (int i = currentQ; i < lstData.size(); i++) {
						((ReportObject) lstData.get(i)).setValue(null);
					}
				}
				maxX=4.5;
				numberX=4;
				renderer.setBarSpacing(1);
				break;
			case 2:
				maxX=3.5;
				numberX=3;
				renderer.setBarSpacing(1);
				break;
			}
			
			XYSeries amountSeries = new XYSeries("");
			for (int i = 0; i < lstData.size(); i++) {
				// Null values are skipped, which leaves gaps rather than zero bars; maxY starts at
				// 0, so the axis top never drops below 0.
				if (((ReportObject) lstData.get(i)).getValue() != null) {
					//find maxY
					if (((ReportObject) lstData.get(i)).getValue()> maxY) {
						maxY = ((ReportObject) lstData.get(i)).getValue();
					}
					amountSeries.add((i + 1), ((ReportObject) lstData.get(i)).getValue());
				}
			}
			
			// The y axis top is maxY plus a fifteenth of it, so a maxY of 150 gives 160 and leaves
			// room above the tallest bar.
			setChartSettings(renderer, "","", "", 0.5, maxX, 0, maxY/15 + maxY, Color.LTGRAY, Color.LTGRAY);
			renderer.setXLabels(numberX); 
			
			// A maxY of 150 gives temp 30 and 150 / 30 + 10 = 15 labels; for a maxY under 5, temp
			// is 0 and the count becomes (int) maxY + 10, which avoids dividing by zero.
			int temp = (int)maxY / 5;
			if (temp > 0) {
				renderer.setYLabels((int)(maxY / temp) +10);	
			}
			else {
				renderer.setYLabels((int)maxY+10);	
			}
			
			renderer.setShowGrid(false);
			renderer.setXLabelsAlign(Paint.Align.RIGHT);
			renderer.setYLabelsAlign(Paint.Align.RIGHT);
			renderer.setZoomButtonsVisible(false);
			renderer.setShowLegend(false);
			
			renderer.setXLabelsColor(Color.RED);		
			renderer.setLabelsTextSize(getResources().getDimensionPixelSize(R.dimen.amountChartXY));
			
			XYSeriesRenderer barRenderer = new XYSeriesRenderer();
			barRenderer.setColor(Color.argb(175, 51, 102, 153));

			barRenderer.setDisplayChartValues(true);
			barRenderer.setChartValuesTextSize(getResources().getDimensionPixelSize(R.dimen.amountChartValue));
						
			XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	
			dataset.addSeries(0, amountSeries);

			renderer.addSeriesRenderer(0, barRenderer);
	        
	        // One chart type, one series and one renderer, so the two checks below pass; if they
	        // throw, onLoadDetail's catch logs the error and returns null.
	        String[] types = new String[] { BarChart.TYPE};
	        
			if (dataset == null || renderer == null || types == null
					|| dataset.getSeriesCount() != types.length) {
				throw new IllegalArgumentException(
						"Datasets, renderers and types should be not null and the datasets series count should be equal to the types length");
			}
			checkParameters(dataset, renderer);
			CombinedXYChart chart = new CombinedXYChart(dataset, renderer, types);
		
			mView = new GraphicalView(this, chart);
			// Returns true only as a non-null marker, since the chart itself reaches
			// fillDataToForm through mView.
			return true;
		}
		return null;
	}
	
	@Override
	public void fillDataToForm(Object obj) {
		if (mView != null) { 
			
			lnChart = (LinearLayout) findViewById(R.id.lnChart);			
			setReportTitle();
			
			// The chart is 25 px narrower than the display and three quarters of its height, so an
			// 800 px display gives 600 px.
			int width = getWindowManager().getDefaultDisplay().getWidth()-25;
			int height = getWindowManager().getDefaultDisplay().getHeight()-(getWindowManager().getDefaultDisplay().getHeight()/4);
						
			// Old views are removed first so that a reload replaces the chart instead of stacking
			// a second one.
			lnChart.removeAllViews();				
			lnChart.addView(mView,new LinearLayout.LayoutParams(width,height));
		}
	}
	
	private void setReportTitle() {
		HRMCache cache = HRMCache.getSingleton();
		String orgName= cache.getString("Report_orgname");
		Integer reportYear =cache.getInt("Report_Year");			
		Integer reportBy = cache.getInt("Report_By");
		
		Object[] lstReportBy = getResources().getStringArray(R.array.arrayReportBy);
		TextView txttile = (TextView)findViewById(R.id.reportTitle);
		// reportBy indexes arrayReportBy directly, so the cached value must fall inside that
		// array.
		txttile.setText("Báo cáo theo: "+lstReportBy[reportBy].toString()+" - Năm "+reportYear+" - " + orgName);
	}
	
	@Override
	public Boolean onSave() {
		return null;
	}
	
	/**
	 * Mo man hinh thiet lap tuy chon cua bao cao
	 */
	private View.OnClickListener onAmountSetting_Click = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Sets the inherited flag before launching the options screen, whose result comes
				// back to onActivityResult.
				blnStartIntent= true;
				Intent setting = new Intent(v.getContext(), OptionChangeActivity.class);
				startActivityForResult(setting, 1);
				
			} catch (Exception e) {
				// write log
				MISALogManager.writeLog(this.getClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources()
						.getString(R.string.Error));
			}
		}
	};
	
    /**
     * Applies the titles, the axis ranges and the axis and label colours to the renderer in one
     * call.
     */
    protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
            String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
            int labelsColor) {
        renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelsColor);
    }
    
    /**
     * Throws IllegalArgumentException unless every series in the dataset has a matching renderer.
     */
    private static void checkParameters(XYMultipleSeriesDataset dataset,
    	      XYMultipleSeriesRenderer renderer) {
    	    if (dataset == null || renderer == null
    	        || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
    	      throw new IllegalArgumentException(
    	          "Dataset and renderer should be not null and should have the same number of series");
    	    }
    	  }
}
