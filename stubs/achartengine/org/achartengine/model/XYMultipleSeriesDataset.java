// Stand-in for achartengine's XYMultipleSeriesDataset: the series of an XY chart.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Series can only be added; achartengine's can also remove them.
 */
public class XYMultipleSeriesDataset implements Serializable {
	private final List<XYSeries> series = new ArrayList<>();

	public void addSeries(int index, XYSeries series) {
		this.series.add(index, series);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
