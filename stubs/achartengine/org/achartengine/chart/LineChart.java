// Stand-in for achartengine's LineChart: only the type name given to CombinedXYChart.
package org.achartengine.chart;

/**
 * Unlike achartengine's class, this one only names the type and draws nothing.
 */
public class LineChart {
	public static final String TYPE = "Line";
}
