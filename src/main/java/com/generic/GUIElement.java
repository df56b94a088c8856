package com.generic;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Base of every drawn and touchable element. Position and size are given in the reference
 * resolution and stored scaled to the actual display, so drawing and hit tests use screen pixels.
 */
public abstract class GUIElement {
	private final int x;
	private final int y;
	private final int width;
	private final int height;

	public GUIElement(int x, int y, int width, int height) {
		this.x = Game.scaleToActualWidth(x);
		this.y = Game.scaleToActualHeight(y);
		this.width = Game.scaleToActualWidth(width);
		this.height = Game.scaleToActualHeight(height);
	}

	public abstract void draw(Canvas canvas);

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * True when the event's point lies inside the element, whatever the action.
	 */
	public boolean isTouched(MotionEvent event) {
		return event.getX() >= x && event.getX() < x + width && event.getY() >= y && event.getY() < y + height;
	}
}
