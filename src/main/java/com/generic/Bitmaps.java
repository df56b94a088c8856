/*
 * Keeps a static map from resource id to a loaded BitmapGUIElement. load fills the map, and draw,
 * get, isTouched and getClone look entries up by the same id, so load must run first.
 */
package com.generic;

import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import java.util.HashMap;

public class Bitmaps {
	private static final String ANDROID_RUNTIME = "AndroidRuntime";
	private static final String EXCEPTION_BITMAP_LOAD_FAIL = "A specific bitmap couldn't be loaded.";

	private static HashMap<Integer, BitmapGUIElement> bitmaps;

	public static void draw(int bitmapId, Canvas canvas) {
		get(bitmapId).draw(canvas);
	}

	public static BitmapGUIElement get(int bitmapId) {
		return bitmaps.get(bitmapId);
	}

	/**
	 * Returns a new element with the same position, size and pixels, which can be changed without
	 * touching the shared entry.
	 */
	public static BitmapGUIElement getClone(int id) {
		return new BitmapGUIElement(bitmaps.get(id));
	}

	public static boolean isTouched(int bitmapId, MotionEvent event) {
		return get(bitmapId).isTouched(event);
	}

	public static void load(Game g, int[] ressources) {
		HashMap<Integer, BitmapGUIElement> bitmaps = new HashMap<Integer, BitmapGUIElement>();
		for (int i = 0; i < ressources.length; i++) {
			try {
				Log.e("Puyo", "-----" + ressources[i]);
				// Each element is decoded at its natural size at position 0,0. Any failure ends
				// the process.
				bitmaps.put(ressources[i], new BitmapGUIElement(g, ressources[i]));
			} catch (Exception e) {
				Log.e(ANDROID_RUNTIME, EXCEPTION_BITMAP_LOAD_FAIL, e);
				System.exit(1);
			}
		}
		setBitmaps(bitmaps);
	}

	public static void setBitmaps(HashMap<Integer, BitmapGUIElement> b) {
		bitmaps = b;
	}
}
