/*
 * Draws a pie chart of one organization unit's employees split by a chosen criterion. onLoadDetail
 * reads the organization id and criterion index from the shared HRMCache and fetches a list of
 * ReportObject label/value pairs from HRMServiceController. It builds the chart data into the
 * mSeries and mRenderer fields and returns true rather than the data. fillDataToForm then wraps
 * those fields in a GraphicalView and puts it in the chart layout. The two fields are saved to and
 * restored from the instance-state Bundle, and the settings button reloads the chart when
 * OptionBarActivity returns result code 1.
 */
package com.torsavik.report;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

@SuppressWarnings("deprecation")
public class PersonnelStructureActivity extends BaseFormDetail {

    private DefaultRenderer mRenderer; // ^ This will contain the settings for the pie chart
    private CategorySeries mSeries; // ^ This will contain the values to display
    private GraphicalView mChartView; // ^ This is the actual chart (a view).

    /**
     * Slice colours are picked by list position, entry i getting COLORS[i]; the argb entries use
     * alpha 175, so they draw partly transparent.
     */
    private static int[] COLORS = { Color.CYAN, Color.RED, Color.YELLOW, Color.MAGENTA, Color.argb(175, 102, 0, 204), Color.argb(175, 255, 204, 0),
            Color.argb(175, 51, 102, 153), Color.argb(175, 102, 102, 102), Color.argb(175, 153, 153, 153), Color.argb(175, 204, 0, 0),
            Color.argb(175, 9, 112, 84), Color.argb(175, 101, 153, 255), Color.GRAY, Color.LTGRAY, Color.BLACK, Color.DKGRAY };

    /**
     * Reassigned for each series entry; mRenderer keeps every instance added, so this field only
     * holds the last one.
     */
    SimpleSeriesRenderer renderer;
    ImageButton setting;// setting for report

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setting for report
        setting = (ImageButton) findViewById(R.id.setting);
        setting.setOnClickListener(onStructureSetting_Click);
    }

    // When user choose a setting submit, OptionBarActivity return code 1
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Reloads only on result code 1 with a non-null Intent; the request code is not checked.
        if (data != null) {
            if (resultCode == 1) {
                loadData();
            }
        }
    }

    // get formDetail
    @Override
    public Integer getFormDetail() {
        return R.layout.report_personnel_structure;
    }

    @Override
    public Boolean onSave() {
        return null;
    }

    @Override
    public Object onLoadDetail() {
        ArrayList<Object> lstData;

        HRMCache cache = HRMCache.getSingleton();
        HRMServiceController sv = new HRMServiceController(cache);

        String orgID = cache.getString("Report_orgid");
        Integer criteriaIndex = cache.getInt("Report_Criteria");

        // ! command to get data - get employee statistic by type
        lstData = sv.GetGetEmployeeStatisticByType(criteriaIndex, orgID);

        // Fresh renderer and series objects are created on each load, so a reload replaces the
        // previous chart data instead of adding to it.
        mRenderer = new DefaultRenderer();
        mSeries = new CategorySeries("");

        mRenderer.setZoomButtonsVisible(true);
        mRenderer.setStartAngle(180);
        mRenderer.setDisplayValues(true);
        mRenderer.setShowLabels(false);
        mRenderer.setFitLegend(true);
        // Set text size
        int scaledSize = getResources().getDimensionPixelSize(R.dimen.pieChart);
        mRenderer.setLegendTextSize(scaledSize);
        // This later call overrides the setZoomButtonsVisible(true) above, so the zoom buttons end
        // up hidden.
        mRenderer.setZoomButtonsVisible(false);

        // ! Get total work (a null value counts for nothing, as in the loop below)
        Integer mSum = 0;
        // mSum adds only non-null values; e.g. values 30, 10 and null give 40.
        for (Object item : lstData) {
            if (((ReportObject) item).getValue() != null) {
                mSum = mSum + ((ReportObject) item).getValue();
            }
        }

        // ! Fill data to chart
        for (int i = 0; i < lstData.size(); i++) {
            ReportObject rp = (ReportObject) lstData.get(i);
            if (rp.getValue() != null) {
                // Each percentage is the value over mSum times 100: 30 of 40 gives 75 and 10 of 40
                // gives 25, passed through chartValue for display.
                String temp = HRMCommon.chartValue((rp.getValue() / (double) mSum) * 100); // ! percentage of the total
                // The formatted text can carry a comma as decimal separator, which
                // Double.parseDouble rejects, so it is swapped for a dot before the number goes
                // into the series.
                Double valueChart = Double.parseDouble(temp.replace(",", "."));
                mSeries.add(rp.getLabel() + " (" + temp + "%)", valueChart);
            } else {
                // A null value still gets a zero entry, so series index i and colour COLORS[i]
                // stay aligned for every later item.
                mSeries.add(rp.getLabel(), 0);
            }
            // One SimpleSeriesRenderer is added per series entry, in the same order, which is how
            // the pie pairs each slice with its colour.
            renderer = new SimpleSeriesRenderer();
            renderer.setColor(COLORS[i]);
            mRenderer.addSeriesRenderer(renderer);
        }
        // The chart data lives in the fields; fillDataToForm ignores its argument and reads
        // mSeries and mRenderer instead.
        return true;
    }

    private void setReportTitle() {
        HRMCache cache = HRMCache.getSingleton();
        String orgName = cache.getString("Report_orgname");
        Integer criteriaIndex = cache.getInt("Report_Criteria");
        // The index read from Report_Criteria picks the title text from the arrayCriteria resource
        // and must lie within that array.
        Object[] lstCriteria = getResources().getStringArray(R.array.arrayCriteria);
        ((TextView) findViewById(R.id.reportTitle)).setText("Báo cáo theo: " + lstCriteria[criteriaIndex].toString() + " - " + orgName);
    }

    @Override
    public void fillDataToForm(final Object obj) {
        // Built from the mSeries and mRenderer fields filled by onLoadDetail or restored from
        // saved state, not from obj.
        mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);
        if (mChartView != null) {
            // Set report title
            setReportTitle();

            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);

            // The chart takes the full display width and four fifths of its height, e.g. a display
            // 1000 px tall gives 1000 - 200 = 800.
            int width = getWindowManager().getDefaultDisplay().getWidth();
            int height = getWindowManager().getDefaultDisplay().getHeight()
                    - (getWindowManager().getDefaultDisplay().getHeight() / 5);
            layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

            // Clearing the layout first keeps a reload from stacking a second chart beside the old
            // one.
            layout.removeAllViews();
            layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // These keys must match those used in onSaveInstanceState; both classes are Serializable,
        // as putSerializable requires.
        mSeries = (CategorySeries) savedState.getSerializable("current_series");
        mRenderer = (DefaultRenderer) savedState.getSerializable("current_renderer");
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("current_series", mSeries);
        outState.putSerializable("current_renderer", mRenderer);
    }

    // ========================= Controll event =========================================================
    private View.OnClickListener onStructureSetting_Click = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // A failure to open OptionBarActivity is logged with a reflection-built Class.method
            // tag and shown as a generic error notification.
            try {
                // Start other activity blnStartIntent = true
                blnStartIntent = true;
                // Start activity
                final Intent setting = new Intent(v.getContext(), com.torsavik.report.OptionBarActivity.class);
                startActivityForResult(setting, 1);// when result ok will return 1
            } catch (final Exception e) {
                MISALogManager.writeLog(new Object() {
                }.getClass().getEnclosingClass().getSimpleName() + "."
                        + new Object() {
                }.getClass().getEnclosingMethod().getName(), e);
                HRMCommon.ShowNotifation(v.getContext(), v.getResources().getString(R.string.Error));
            }
        }
    };
}
