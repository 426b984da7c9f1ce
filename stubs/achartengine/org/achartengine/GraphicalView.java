// Stand-in for achartengine's GraphicalView: a View that draws its chart over its whole area.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.AbstractChart;

public class GraphicalView extends View {
	private final AbstractChart chart;

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		this.chart = chart;
	}

	/**
	 * Only draws: unlike achartengine's view, touches never pan or zoom.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		chart.draw(canvas, getWidth(), getHeight(), new Paint(Paint.ANTI_ALIAS_FLAG));
	}
}
