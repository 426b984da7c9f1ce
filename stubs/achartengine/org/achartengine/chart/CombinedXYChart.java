// Stand-in for achartengine's CombinedXYChart: each series drawn as bars, or as a joined line for LineChart.TYPE.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Unlike achartengine, no grid, legend, chart or axis titles and no y labels are drawn, and every
 * type except LineChart.TYPE, scatter and area included, is drawn as bars. Margins come from the
 * label text size rather than the renderer's margins, and an x label sits under every point
 * instead of the set label count.
 */
public class CombinedXYChart extends AbstractChart {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final String[] types;

	public CombinedXYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String[] types) {
		this.dataset = dataset;
		this.renderer = renderer;
		this.types = types;
	}

	/** One bar per value per series, side by side at each x, the value above it and the x below. */
	@Override
	public void draw(Canvas canvas, int width, int height, Paint paint) {
		float text = renderer.getLabelsTextSize();
		float left = text * 2, top = text * 2, right = width - text, bottom = height - text * 2;
		double xMin = renderer.getXAxisMin(), yMin = renderer.getYAxisMin();
		double yRange = renderer.getYAxisMax() - yMin;
		double xScale = (right - left) / (renderer.getXAxisMax() - xMin);
		double yScale = (bottom - top) / (yRange > 0 ? yRange : 1);
		int n = dataset.getSeriesCount();
		float bar = (float) (xScale / (1 + renderer.getBarSpacing()) / n);
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int s = 0; s < n; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(s);
			boolean line = s < types.length && LineChart.TYPE.equals(types[s]);
			float lastX = 0, lastY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float center = (float) (left + (series.getX(i) - xMin) * xScale);
				float x = center - bar * n / 2 + bar * s;
				float y = (float) (bottom - (series.getY(i) - yMin) * yScale);
				paint.setColor(seriesRenderer.getColor());
				if (!line) {
					canvas.drawRect(x, y, x + bar, bottom, paint);
				} else {
					x = center - bar / 2;
					if (i > 0) canvas.drawLine(lastX, lastY, center, y, paint);
					canvas.drawCircle(center, y, 4, paint);
					lastX = center;
					lastY = y;
				}
				if (seriesRenderer.isDisplayChartValues()) {
					paint.setTextSize(seriesRenderer.getChartValuesTextSize());
					canvas.drawText(label(series.getY(i)), x + bar / 2, y - 4, paint);
				}
				paint.setColor(renderer.getXLabelsColor());
				paint.setTextSize(text);
				canvas.drawText(label(series.getX(i)), center, bottom + text + 4, paint);
			}
		}
	}
}
