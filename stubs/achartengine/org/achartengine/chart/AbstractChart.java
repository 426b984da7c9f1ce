// Stand-in for achartengine's AbstractChart: a chart that draws itself plainly on a canvas.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractChart {
	/**
	 * achartengine's draw also takes a left and a top; here drawing always starts at 0, 0.
	 */
	public abstract void draw(Canvas canvas, int width, int height, Paint paint);

	/** 25.0 as "25", 12.5 as "12.5". */
	protected static String label(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}
}
