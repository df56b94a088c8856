/*
 * One screen of the game, which draws itself and handles the touches DrawView passes to it.
 */
package com.generic;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public interface GenericGUI {
	void draw(Canvas canvas);
	void touch(View view, final MotionEvent event);
}
