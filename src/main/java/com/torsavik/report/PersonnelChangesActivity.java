/*
 * Draws one line of personnel-change counts per period of a year. onLoadDetail reads the year,
 * grouping and unit from HRMCache, fetches the values through HRMServiceController and builds the
 * chart into mView; fillDataToForm then sizes that view and places it with the title. The settings
 * button opens OptionChangeActivity, and a result of code 1 with data runs the load again from the
 * cache values.
 */
package com.torsavik.report;

import android.content.Intent;
import android.graphics.Color;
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
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Line chart of personnel changes over one year, grouped by the Report_By index. Options are
 * changed in OptionChangeActivity.
 */
public class PersonnelChangesActivity extends BaseFormDetail {
	ImageButton setting;
	/**
	 * Built on the loading thread and read on the UI thread by fillDataToForm; it keeps the chart
	 * of the last load that found data.
	 */
	private GraphicalView mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setting = (ImageButton) findViewById(R.id.setting);
		setting.setOnClickListener(onChangesSetting_Click);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked; any returned screen with result code 1 and data reloads.
		if (data != null && resultCode == 1) {
			loadData();
		}
	}

	@Override
	public Integer getFormDetail() {
		return R.layout.report_personnel_changes;
	}

	/**
	 * Runs on the loading thread, so it reads resources from the activity, not from views.
	 */
	@Override
	public Object onLoadDetail() {
		HRMCache cache = HRMCache.getSingleton();
		HRMServiceController sv = new HRMServiceController(cache);
		Integer reportYear = cache.getInt("Report_Year");
		Integer reportBy = cache.getInt("Report_By");

		ArrayList<Object> lstData = sv.GetDataForTurnoverAnalysis(reportBy, cache.getString("Report_orgid"), reportYear);
		// A null or empty reply ends the load with null and leaves mView as it was.
		if (lstData == null || lstData.size() == 0) {
			return null;
		}
		// In the current year the line stops at the current month or quarter.
		Calendar cal = Calendar.getInstance();
		int numberPoint = lstData.size();
		if (reportYear == cal.get(Calendar.YEAR)) {
			if (reportBy == 0) {
				// Report_By 0 groups by month and 1 by quarter. Calendar months count from 0, so
				// in May MONTH is 4 and five points are drawn; other years, and other groupings,
				// draw every value.
				numberPoint = cal.get(Calendar.MONTH) + 1;
			} else if (reportBy == 1) {
				numberPoint = HRMCommon.getCurrentQuarterNumber(cal.get(Calendar.MONTH));
			}
		}
		double maxY = 0;
		XYSeries changeSeries = new XYSeries("");
		// Null values are skipped and leave a gap, but each value keeps its x position i + 1, so
		// point 1 is the first period.
		for (int i = 0; i < lstData.size() && i < numberPoint; i++) {
			// Every element is assumed to be a ReportObject; any other type fails the cast.
			Integer value = ((ReportObject) lstData.get(i)).getValue();
			if (value != null) {
				maxY = Math.max(maxY, value);
				changeSeries.add(i + 1, value);
			}
		}

		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setXAxisMin(0.5);
		// The x axis runs half a unit beyond the first and last period, so with 12 values it spans
		// 0.5 to 12.5 and no point sits on an edge.
		renderer.setXAxisMax(lstData.size() + 0.5);
		renderer.setYAxisMin(0);
		// Adds a fifteenth of the highest value as headroom for the value labels: a maximum of 30
		// gives an axis top of 32; with no non-null values the top is 0.
		renderer.setYAxisMax(maxY / 15 + maxY);
		renderer.setAxesColor(Color.LTGRAY);
		renderer.setLabelsColor(Color.LTGRAY);
		renderer.setXLabels(lstData.size());
		renderer.setShowGrid(false);
		renderer.setZoomButtonsVisible(false);
		renderer.setShowLegend(false);
		renderer.setXLabelsColor(Color.RED);
		renderer.setLabelsTextSize(getResources().getDimensionPixelSize(R.dimen.amountChartXY));

		XYSeriesRenderer lineRenderer = new XYSeriesRenderer();
		lineRenderer.setColor(Color.argb(175, 51, 102, 153));
		lineRenderer.setDisplayChartValues(true);
		lineRenderer.setChartValuesTextSize(getResources().getDimensionPixelSize(R.dimen.amountChartValue));

		// The line is the series at HRMCommon.lineChartIndex of the combined chart.
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(HRMCommon.lineChartIndex, changeSeries);
		renderer.addSeriesRenderer(HRMCommon.lineChartIndex, lineRenderer);
		mView = new GraphicalView(this, new CombinedXYChart(dataset, renderer, new String[] { LineChart.TYPE }));
		return true;
	}

	@Override
	public void fillDataToForm(Object obj) {
		if (mView != null) {
			LinearLayout lnChart = (LinearLayout) findViewById(R.id.lnChart);
			setReportTitle();

			int width = getWindowManager().getDefaultDisplay().getWidth() - 25;
			// Three quarters of the screen height: on a 1280-pixel-high screen the chart is 1280 -
			// 320 = 960 pixels tall, and it is 25 pixels narrower than the screen.
			int height = getWindowManager().getDefaultDisplay().getHeight() - (getWindowManager().getDefaultDisplay().getHeight() / 4);

			// Clears the previous chart so a reload replaces it instead of adding a second one.
			lnChart.removeAllViews();
			lnChart.addView(mView, new LinearLayout.LayoutParams(width, height));
		}
	}

	private void setReportTitle() {
		HRMCache cache = HRMCache.getSingleton();
		// Report_By indexes arrayReportBy directly, so it must lie within that array.
		Object[] lstReportBy = getResources().getStringArray(R.array.arrayReportBy);
		((TextView) findViewById(R.id.reportTitle)).setText("Báo cáo theo: " + lstReportBy[cache.getInt("Report_By")].toString()
				+ " - Năm " + cache.getInt("Report_Year") + " - " + cache.getString("Report_orgname"));
	}

	@Override
	public Boolean onSave() {
		return null;
	}

	/**
	 * Mo man hinh thiet lap tuy chon cua bao cao
	 */
	private View.OnClickListener onChangesSetting_Click = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				blnStartIntent = true;
				Intent setting = new Intent(v.getContext(), OptionChangeActivity.class);
				startActivityForResult(setting, 1);
			} catch (Exception e) {
				// The tag is this listener's class name plus the name of the method enclosing a
				// throwaway anonymous Object, here onClick.
				MISALogManager.writeLog(this.getClass().getSimpleName() + "."
						+ new Object() {
						}.getClass().getEnclosingMethod().getName(), e);
				HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
			}
		}
	};
}
