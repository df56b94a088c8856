/*
 * A view that passes drawing and touches to the GUI whose key matches Game's current id. Changing
 * that id therefore switches screens without changing the view.
 */
package com.generic;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

public class DrawView extends View implements View.OnTouchListener {
	private final HashMap<Integer, GenericGUI> guis;

	public DrawView(Game game, HashMap<Integer, GenericGUI> guis) {
		super(game);
		this.guis = guis;
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOnTouchListener(this);
		// The constructor installs the view as the activity's content.
		game.setContentView(this);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int currentGameState = Game.getCurrentGuiId();
		GenericGUI gui = guis.get(currentGameState);
		gui.draw(canvas);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int currentGameState = Game.getCurrentGuiId();
		GenericGUI gui = guis.get(currentGameState);
		gui.touch(view, event);
		// Returning true consumes each touch, so the GUI receives the later events of every
		// gesture.
		return true;
	}
}
