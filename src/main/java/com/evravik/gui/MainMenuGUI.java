/*
 * Builds six menu buttons in two columns of three over a title background and maps each tap to a
 * screen change, the process exit, or the start of a match. Touch tests the buttons in a fixed
 * order with else-if, so at most one action runs per event. Match buttons call setup on the match
 * object owned by the game before switching to its screen and stopping the music.
 */
package com.evravik.gui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.generic.Audios;
import com.generic.BitmapGUIElement;
import com.generic.Game;
import com.generic.GenericGUI;
import com.evravik.PuyoGame;
import com.evravik.R;

public class MainMenuGUI implements GenericGUI {
	/**
	 * Columns sit at x 70 and x 430, 320 wide, each starting at y 200 and stepping 74 + 15 = 89,
	 * so rows fall at 200, 289 and 378 and the last ends at 452, inside the 480-high background.
	 */
	private static final int BUTTON_GAP_Y = 15;
	private static final int BUTTON_RIGHT_X = 430;
	private static final int BUTTON_WIDTH = 320;
	private static final int BUTTONS_HEIGHT = 74;
	private static final int BUTTONS_LEFT_X = 70;
	private static final int BUTTONS_Y = 200;
	private static final String EXIT_BUTTON = "Exit";
	private static final String HIGHSCORES_BUTTON = "Highscores";
	private static final String INSTRUCTIONS_BUTTON = "Instructions";
	private static final String ONE_PLAYER_BUTTON = "One Player";
	private static final String TWO_PLAYER_EASY_BUTTON = "Two Player Easy";
	private static final String TWO_PLAYER_HARD_BUTTON = "Two Player Hard";
		
	private final PuyoGame pg;
	private final Paint paint = new Paint();
	
	private final BitmapGUIElement background;
	private final BitmapButtonGUIElement oneplayermatch;
	private final BitmapButtonGUIElement twoplayersmatcheasy;
	private final BitmapButtonGUIElement instructions;
	private final BitmapButtonGUIElement highscores;
	private final BitmapButtonGUIElement twoplayersmatchhard;
	private final BitmapButtonGUIElement exit;

	public MainMenuGUI(PuyoGame puyoGame) {
		this.pg = puyoGame;
		
		paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		int buttonX = BUTTONS_LEFT_X;
		int buttonY = BUTTONS_Y;
		
		this.background = new BitmapGUIElement(puyoGame,
				R.drawable.title_background_800, 0, 0, 800, 480);
		
		this.oneplayermatch = new BitmapButtonGUIElement(puyoGame, ONE_PLAYER_BUTTON,
				buttonX, buttonY, BUTTON_WIDTH, BUTTONS_HEIGHT);
		buttonY += BUTTONS_HEIGHT + BUTTON_GAP_Y;
		
		this.twoplayersmatcheasy = new BitmapButtonGUIElement(puyoGame,
				TWO_PLAYER_EASY_BUTTON, buttonX, buttonY, BUTTON_WIDTH,
				BUTTONS_HEIGHT);
		buttonY += BUTTONS_HEIGHT + BUTTON_GAP_Y;
		this.instructions = new BitmapButtonGUIElement(puyoGame,
				INSTRUCTIONS_BUTTON, buttonX, buttonY, BUTTON_WIDTH,
				BUTTONS_HEIGHT);
		
		// Restart at the top for the right column.
		buttonX = BUTTON_RIGHT_X;
		buttonY = BUTTONS_Y;
		
		this.highscores = new BitmapButtonGUIElement(puyoGame, HIGHSCORES_BUTTON,
				buttonX, buttonY, BUTTON_WIDTH, BUTTONS_HEIGHT);
		buttonY += BUTTONS_HEIGHT + BUTTON_GAP_Y;
		
		this.twoplayersmatchhard = new BitmapButtonGUIElement(puyoGame,
				TWO_PLAYER_HARD_BUTTON, buttonX, buttonY, BUTTON_WIDTH,
				BUTTONS_HEIGHT);
		buttonY += BUTTONS_HEIGHT + BUTTON_GAP_Y;
		this.exit = new BitmapButtonGUIElement(puyoGame, EXIT_BUTTON,
				buttonX, buttonY, BUTTON_WIDTH,
				BUTTONS_HEIGHT);
	}

	@Override
	public void draw(Canvas canvas) {
		this.background.draw(canvas);
	
		// The columns span x 70 to 390 and 430 to 750 and do not overlap, so the order of the
		// button draws has no visible effect.
		this.instructions.draw(canvas);
		this.highscores.draw(canvas);
		this.exit.draw(canvas);
		this.oneplayermatch.draw(canvas);
		this.twoplayersmatcheasy.draw(canvas);
		this.twoplayersmatchhard.draw(canvas);
		
	}

	@Override
	public void touch(View view, MotionEvent motionEvent) {
		
		
		// Each isTouched that returns true also plays the click, and the chain stops at the first
		// true, so one tap plays one click.
		if(this.instructions.isTouched(motionEvent)){
			Game.setCurrentGuiId(PuyoGame.GUI_ID_INSTRUCTIONS);
		}
		else if (this.highscores.isTouched(motionEvent)){
			Game.setCurrentGuiId(PuyoGame.GUI_ID_HIGHSCORES);				
		}
		else if (this.exit.isTouched(motionEvent)){
			// System.exit ends the whole process with status 1; nothing after it runs.
			System.exit(1);
		}
		else if(this.oneplayermatch.isTouched(motionEvent)){
			// setup runs before the screen switch so the match is prepared before its screen is
			// first drawn.
			pg.getOnePlayerMatch().setup();
			Game.setCurrentGuiId(PuyoGame.GUI_ID_ONEPLAYERMATCH);
			Audios.stopMusic();
		}
		else if (this.twoplayersmatcheasy.isTouched(motionEvent)){
			pg.getTwoPlayersMatch().setup();
			// Easy and hard share the same match object and GUI. They differ only in this
			// call, which runs after setup().
			pg.getTwoPlayersMatch().applyEasyKI();
			Game.setCurrentGuiId(PuyoGame.GUI_ID_TWOPLAYERSMATCH);
			Audios.stopMusic();
		}
		else if (this.twoplayersmatchhard.isTouched(motionEvent)){
			pg.getTwoPlayersMatch().setup();
			// Hard mirrors easy: same setup and screen, with applyHardKI after setup in place of
			// applyEasyKI.
			pg.getTwoPlayersMatch().applyHardKI();
			Game.setCurrentGuiId(PuyoGame.GUI_ID_TWOPLAYERSMATCH);
			Audios.stopMusic();
		}
		
	}
}
