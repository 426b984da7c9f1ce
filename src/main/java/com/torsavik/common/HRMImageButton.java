/*
 * Draws the content description as centered text over the normal ImageButton image. onDraw lets
 * the superclass draw the image first, then paints the word twice with the one shared Paint: a
 * white stroke pass, then a filled pass in text_dark on top, both at the same size and position.
 */
package com.torsavik.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.torsavik.R;

/**
 * An ImageButton that shows its content description as a word over its image, so that a
 * placeholder image still says what the button does. The word follows the button: hidden with
 * it, and changed with setContentDescription.
 */
public class HRMImageButton extends ImageButton {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HRMImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// Only the outline pass uses the stroke width: 3dp, for example 9px at density 3.
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if (word == null)
			return;
		// 12sp, smaller where the word is wider than the button
		float size = 12 * getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(size);
		float width = paint.measureText(word.toString());
		// Scales the size by the share of width available, keeping 2px on each side: for a 100px
		// button and a word 120px wide, the 12sp size becomes 12sp × 96 / 120, that is 0.8 of
		// itself.
		if (width > getWidth() - 4)
			paint.setTextSize(size * (getWidth() - 4) / width);
		// ascent is negative, so this baseline centres the glyph box vertically in the view.
		float y = (getHeight() - paint.ascent() - paint.descent()) / 2f;
		// dark letters edged in white, readable on any image or background
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		canvas.drawText(word.toString(), getWidth() / 2f, y, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.text_dark));
		canvas.drawText(word.toString(), getWidth() / 2f, y, paint);
	}
}
