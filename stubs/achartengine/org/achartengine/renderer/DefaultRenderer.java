// Stand-in for achartengine's DefaultRenderer: the settings of a (pie) chart and its series renderers.
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The zoom-buttons, show-labels and fit-legend settings are only stored; nothing here reads them,
 * whereas achartengine acts on them.
 */
public class DefaultRenderer implements Serializable {
	protected final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
	private boolean zoomButtonsVisible;
	private float startAngle;
	private boolean displayValues;
	private boolean showLabels;
	private boolean fitLegend;
	private float legendTextSize;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public boolean isDisplayValues() {
		return displayValues;
	}

	public void setDisplayValues(boolean display) {
		displayValues = display;
	}

	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}

	public void setFitLegend(boolean fit) {
		fitLegend = fit;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public void setLegendTextSize(float textSize) {
		legendTextSize = textSize;
	}
}
