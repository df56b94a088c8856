/*
 * A plain button drawn as a filled, anti-aliased grey rectangle, with its description in white and
 * centred across the width.
 */
package com.generic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;

public class VectorButtonGUIElement extends GUIElement {
	private static final int TEXT_OFFSET_Y = 10;

	private String description;
	private final Paint pRect = new Paint();
	private Paint pText = new Paint();
	private final int textSize = 30;

	public VectorButtonGUIElement(String desc, int x, int y, int width, int height) {
		super(x, y, width, height);
		setDescription(desc);
		pText = PaintFactory.createTextPaint(Color.WHITE, textSize, Align.CENTER);
		pRect.setColor(Color.GRAY);
		pRect.setAntiAlias(true);
		pRect.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(getX(), getY(), getX() + getWidth(), getY() + getHeight(), pRect);
		// Centre alignment makes the x coordinate the middle of the text. The baseline sits
		// TEXT_OFFSET_Y pixels above the bottom edge, so for a button at y with height 60, the
		// baseline is at y + 50.
		canvas.drawText(description, getX() + getWidth() / 2, getY() + getHeight() - TEXT_OFFSET_Y, pText);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
