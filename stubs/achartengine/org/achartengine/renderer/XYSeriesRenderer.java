// Stand-in for achartengine's XYSeriesRenderer: colour and value labels of one XY series.
package org.achartengine.renderer;

/**
 * Only the value labels can be set here: there is no point style, line width or fill.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private boolean displayChartValues;
	private float chartValuesTextSize;

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	public void setChartValuesTextSize(float textSize) {
		chartValuesTextSize = textSize;
	}
}
