/*
 * Builds Paint objects for text from a colour, a pixel size and an alignment. The shorter form
 * aligns left.
 */
package com.generic;

import android.graphics.Paint;
import android.graphics.Paint.Align;

public class PaintFactory {

	public static Paint createTextPaint(int color, int textSize) {
		return createTextPaint(color, textSize, Align.LEFT);
	}

	public static Paint createTextPaint(int color, int textSize, Align align) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setTextSize(textSize);
		paint.setTextAlign(align);
		return paint;
	}
}
