// Stand-in for achartengine's PieChart: slices in the renderers' colours, a legend of titles and values below.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * The renderer's show-labels and fit-legend settings are ignored: no labels are drawn around the
 * pie, as achartengine does, and the legend is always drawn below it.
 */
public class PieChart extends AbstractChart {
	private final CategorySeries series;
	private final DefaultRenderer renderer;

	public PieChart(CategorySeries series, DefaultRenderer renderer) {
		this.series = series;
		this.renderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int width, int height, Paint paint) {
		int n = series.getItemCount();
		float text = renderer.getLegendTextSize();
		float line = text * 1.5f;
		float r = Math.max(0, Math.min(width, height - (n + 1) * line) / 2f - 10);
		RectF oval = new RectF(width / 2f - r, 10, width / 2f + r, 10 + 2 * r);
		double total = 0;
		for (int i = 0; i < n; i++) {
			total += series.getValue(i);
		}
		float angle = renderer.getStartAngle();
		paint.setTextSize(text);
		for (int i = 0; i < n; i++) {
			float sweep = total > 0 ? (float) (series.getValue(i) / total * 360) : 0;
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval, angle, sweep, true, paint);
			angle += sweep;
			float y = 20 + 2 * r + (i + 1) * line;
			canvas.drawRect(10, y - text, 10 + text, y, paint);
			paint.setColor(Color.GRAY);
			String title = series.getCategory(i);
			canvas.drawText(renderer.isDisplayValues() ? title + ": " + label(series.getValue(i)) : title, 20 + text, y, paint);
		}
	}
}
