/*
 * A GUI element that draws one bitmap at its position. Every constructor except the copy
 * constructor chains down to the one that scales the source to the element's width and height and
 * can also rotate it. When no size is given, the source's own size is used, so the scale is 1.
 * Bitmaps can be passed in directly or decoded from a resource id through the game's resources.
 */
package com.generic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class BitmapGUIElement extends GUIElement {
	private Bitmap bitmap;

	public BitmapGUIElement(Bitmap bitmap) {
		this(bitmap, 0, 0);
	}

	public BitmapGUIElement(Bitmap bitmap, int x, int y) {
		this(bitmap, x, y, bitmap.getWidth(), bitmap.getHeight());
	}

	public BitmapGUIElement(Bitmap bitmap, int x, int y, int width, int height) {
		this(bitmap, x, y, width, height, 0);
	}

	/**
	 * getWidth and getHeight read back the size just passed to super, so scaling must follow it.
	 * Example: a 200 by 100 source given width 100 and height 100 is scaled by 0.5 and 1.0.
	 */
	public BitmapGUIElement(Bitmap orgBitmap, int x, int y, int width, int height, int degree) {
		super(x, y, width, height);
		Bitmap scaledBitmap = getScaledBitmap(orgBitmap, getWidth(), getHeight());
		// Rotation happens after scaling. At 90 or 270 degrees the width and height swap, so the
		// final bitmap's size no longer matches the element's width and height.
		if (degree != 0)
			scaledBitmap = getRotatedBitmap(scaledBitmap, degree);
		setBitmap(scaledBitmap);
	}

	public BitmapGUIElement(BitmapGUIElement bitmapGUIElement) {
		super(bitmapGUIElement.getX(), bitmapGUIElement.getY(), bitmapGUIElement.getWidth(), bitmapGUIElement.getHeight());
		setBitmap(Bitmap.createBitmap(bitmapGUIElement.getBitmap()));
	}

	public BitmapGUIElement(Game g, int id) {
		this(getBitmapFromSource(g, id));
	}

	public BitmapGUIElement(Game g, int id, int x, int y) {
		this(getBitmapFromSource(g, id), x, y);
	}

	public BitmapGUIElement(Game g, int id, int x, int y, int width, int height) {
		this(getBitmapFromSource(g, id), x, y, width, height);
	}

	public BitmapGUIElement(Game g, int id, int x, int y, int width, int height, int degree) {
		this(getBitmapFromSource(g, id), x, y, width, height, degree);
	}

	private static Bitmap getBitmapFromSource(Game g, int ressource) {
		return BitmapFactory.decodeResource(g.getResources(), ressource);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(getBitmap(), getX(), getY(), null);
	}

	/**
	 * Draws at the given point without changing the element's stored position.
	 */
	public void draw(Canvas canvas, int newX, int newY) {
		canvas.drawBitmap(getBitmap(), newX, newY, null);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap b) {
		bitmap = b;
	}

	/**
	 * The input bitmap is recycled, so callers must not use it after this call.
	 */
	private Bitmap getRotatedBitmap(final Bitmap orgBitmap, final int degree) {
		Matrix m = new Matrix();
		m.postRotate(degree);
		Bitmap rotatedBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), m, true);
		orgBitmap.recycle();
		return rotatedBitmap;
	}

	/**
	 * Each axis is scaled by target size over source size, so the aspect ratio is not preserved.
	 * Filtering is on.
	 */
	private Bitmap getScaledBitmap(final Bitmap orgBitmap, final int w, final int h) {
		// get the width and height of the source bitmap.
		int width = orgBitmap.getWidth();
		int height = orgBitmap.getHeight();

		// calculate the scale
		float scaleWidth = ((float) w) / width;
		float scaleHeight = ((float) h) / height;

		// create the matrix object
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}
}
