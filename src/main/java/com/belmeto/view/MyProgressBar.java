package com.belmeto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar of a room list row, with "progress/max" (seated or signed-up players out of 8)
 * written over its middle in the paint colour. The colour is white until setPaintColor.
 */
public class MyProgressBar extends ProgressBar {

	private Paint paint;

	public MyProgressBar(Context context, AttributeSet attrs) {
		// The horizontal style is the default, so a layout needs no style attribute for it.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setPaintColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = getProgress() + "/" + getMax();
		// The text takes about 80% of the bar's height; the baseline is moved down by half the
		// glyph height so the digits sit in the vertical centre.
		paint.setTextSize(getHeight() * 0.8f);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float y = getHeight() / 2.0f - (fm.ascent + fm.descent) / 2.0f;
		canvas.drawText(text, getWidth() / 2.0f, y, paint);
	}
}
