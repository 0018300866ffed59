package com.solretix.android.offers.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/**
 * fill the light grey button interior with gray 
 */
final class InnerFillShape extends Shape {
	@Override
	public void draw(Canvas canvas, Paint paint) {
		paint.setAntiAlias(true);
		RectF oval1 = new RectF(canvas.getClipBounds());
		RectF oval = new RectF();
		oval.left = oval1.left + 1.0f;
		oval.top  = oval1.top + 1.0f;
		oval.right = oval1.right - 1.0f;
		oval.bottom = oval1.bottom - 1.0f;
		Paint p = new Paint();
		p.setColor(Color.GRAY);
		canvas.drawRoundRect(oval, 5, 5, p);
	}
};
