// Stand-in for achartengine's SimpleSeriesRenderer: the colour of one series or slice.
package org.achartengine.renderer;

import java.io.Serializable;

/**
 * The colour defaults to 0 (transparent), unlike achartengine's blue.
 */
public class SimpleSeriesRenderer implements Serializable {
	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
