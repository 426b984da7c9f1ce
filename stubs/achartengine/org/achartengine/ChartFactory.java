// Stand-in for achartengine's ChartFactory: builds the chart views the app asks for.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {
	/**
	 * achartengine throws on null arguments or mismatched counts; this stub never checks.
	 */
	public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
		return new GraphicalView(context, new PieChart(dataset, renderer));
	}
}
