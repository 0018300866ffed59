/*
 * Strokes a one-pixel black rounded outline along the canvas clip bounds, then fills a white
 * rounded rectangle inset one pixel inside it, both with corner radius 5.
 */
package com.solretix.android.offers.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

final class RoundedBorderShape extends Shape {
	

	/**
	 * draw a black rounded border with a white interior
	 */
	@Override
	public void draw(Canvas canvas, Paint paint) {
		paint.setAntiAlias(true);
		RectF bounds = new RectF(canvas.getClipBounds());
		// The passed paint is turned into a black one-pixel stroke and keeps these settings after
		// the call; the white fill uses its own Paint so it is filled, not stroked.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1.0f);
		canvas.drawRoundRect(bounds, 5, 5, paint);
		RectF inner = new RectF();
		inner.left = bounds.left + 1.0f;
		inner.top  = bounds.top + 1.0f;
		inner.right = bounds.right - 1.0f;
		inner.bottom = bounds.bottom - 1.0f;
		Paint fillPaint = new Paint();
		fillPaint.setColor(Color.WHITE);
		canvas.drawRoundRect(inner, 5, 5, fillPaint);
	}

}
