// Stand-in for achartengine's BarChart: only the type name given to CombinedXYChart.
package org.achartengine.chart;

/**
 * Unlike achartengine's class, this one only names the type and draws nothing.
 */
public class BarChart {
	public static final String TYPE = "Bar";
}
