/*
 * Draws one horizontal line across the shape's vertical middle, split into equal-width segments,
 * one per color in array order.
 */
package com.ixrarel.android.uiframwork;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

public class ColorBarShape extends Shape {
	private float strokeWidth;
	private int[] colors;

	public ColorBarShape(float strokeWidth, int[] colors) {
		super();
		this.strokeWidth = strokeWidth;
		this.colors = colors;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		float w =  1f / colors.length ;
		paint.setStrokeWidth(this.strokeWidth);
		int index = 0;
		for (int color : colors) {
			paint.setColor(color);
			// Each segment is width/count wide; with 4 colors and width 200, the second color runs
			// from x=50 to x=100.
			float sx = index++ * w * getWidth();
			float sy  = getHeight() / 2f;
			float ex =  index * w * getWidth();
			float ey = getHeight() / 2f;
			canvas.drawLine(sx, sy, ex, ey, paint);
		}
	}
}
