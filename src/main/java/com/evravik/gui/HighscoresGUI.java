/*
 * Draws the background, then one row per stored score entry, then the button, so later layers
 * cover earlier ones. The entries are fetched again from the game's Highscores on every draw
 * rather than kept here, and touch only checks the button.
 */
package com.evravik.gui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.generic.BitmapGUIElement;
import com.generic.Game;
import com.generic.GenericGUI;
import com.generic.Highscores;
import com.generic.ScoreEntry;
import com.evravik.PuyoGame;
import com.evravik.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Screen listing the stored score entries, one row each, with a "Main Menu" button that switches
 * to the main menu.
 */
public class HighscoresGUI implements GenericGUI {
	/**
	 * Shown instead of a date for entries whose timestamp is 0.
	 */
	private final static String EMPTY_SCOREENTRY_TIME_STRING = "--.--.---- --:--";
	/**
	 * Number of characters cut from the end of the locale date string.
	 */
	private final static int LOCAL_STRING_SUFFIX_LENGTH = 3;
	private final static int QUIT_BUTTON_HEIGHT = 80;
	private final static int QUIT_BUTTON_WIDTH = 300;
	private final static int QUIT_BUTTON_X = 250;
	private final static int QUIT_BUTTON_Y = 390;
	private final static int SCORE_LINE_GAP = 42;
	private final static int SCORE_LINE_HEIGHT = 50;
	private final static int SCORE_LINE_WIDTH = 500;
	private final static int SCORE_LINE_X = 150;
	private final static int SCORE_LINE_Y = 165;
	private final static int SCORE_TEXT_X = 510;
	private final static int SCORE_TEXT_Y = 200;
	private final static int TEXT_SIZE = 27;
	private final static int TIME_TEXT_X = 420;
	private final static int TIME_TEXT_Y = 200;
	
	private final Paint paintScore = new Paint();
	private final Paint paintTime = new Paint();
	
	private final BitmapGUIElement background;
	private final BitmapButtonGUIElement quittingButton;
	private final BitmapGUIElement scoreLine;
	PuyoGame pg;
	
	public HighscoresGUI(PuyoGame pg) {
		this.pg = pg;
		
		this.paintTime.setColor(Color.WHITE);
        this.paintTime.setTextAlign(Paint.Align.RIGHT);
        this.paintTime.setTextSize(Game.scaleToActualHeight(TEXT_SIZE));
        
		this.paintScore.setColor(Color.WHITE);
		this.paintScore.setTextSize(Game.scaleToActualHeight(TEXT_SIZE));
		
		this.background = new BitmapGUIElement(pg,
				R.drawable.title_background_800, 0, 0, 800, 480);
		
		// One bitmap serves as the backdrop of every row; its own 0,0 position goes unused because
		// drawHighscores passes an explicit position on each call.
		this.scoreLine = new BitmapGUIElement(pg, R.drawable.big_button, 0, 0, SCORE_LINE_WIDTH, SCORE_LINE_HEIGHT);
		
		this.quittingButton = new BitmapButtonGUIElement(pg, "Main Menu",
				QUIT_BUTTON_X, QUIT_BUTTON_Y, QUIT_BUTTON_WIDTH, QUIT_BUTTON_HEIGHT);
	}

	@Override
	public void draw(Canvas canvas) {
		this.background.draw(canvas);
		this.drawHighscores(canvas);
		this.quittingButton.draw(canvas);
	}

	@Override
	public void touch(View view, MotionEvent motionEvent) {
		if(this.quittingButton.isTouched(motionEvent)) {
			// Only the current screen id changes; nothing on this screen is reset.
			Game.setCurrentGuiId(PuyoGame.GUI_ID_MAINMENU);
		}	
		
	}

	private void drawHighscores(Canvas canvas) {
	
		Highscores highscores = this.pg.getHighscores();
		ScoreEntry[] scoreEntries = highscores.getScoreEntries();
		
		// A single Calendar is reused and reset for each row.
		Calendar cal = Calendar.getInstance();
		
		for(int i = 0; i < scoreEntries.length; ++i) {
			String dateString;
			if(scoreEntries[i].getTimestamp() != 0) {
				cal.setTimeInMillis(scoreEntries[i].getTimestamp());
				Date date = cal.getTime();
				dateString = date.toLocaleString();
				// cut off the trailing seconds
				dateString = dateString.substring(0, dateString.length() - LOCAL_STRING_SUFFIX_LENGTH);
			} else {
				dateString = EMPTY_SCOREENTRY_TIME_STRING;
			}
			
			// The gap is scaled once and multiplied by the row index, so row i starts at the
			// scaled 165 plus i gaps; in layout units row 3 starts at 165 + 3 * 42 = 291.
			int scoreLineGap = Game.scaleToActualHeight(SCORE_LINE_GAP);
			this.scoreLine.draw(canvas, Game.scaleToActualWidth(SCORE_LINE_X), Game.scaleToActualHeight(SCORE_LINE_Y) + i * scoreLineGap);
			// paintTime is right-aligned, so the date ends at x 420 while the score starts at x
			// 510; both baselines sit 35 units below the row top (200 - 165).
			canvas.drawText(dateString, Game.scaleToActualWidth(TIME_TEXT_X), Game.scaleToActualHeight(TIME_TEXT_Y) + i * scoreLineGap, this.paintTime);
			canvas.drawText(scoreEntries[i].getScore() + "", Game.scaleToActualWidth(SCORE_TEXT_X), Game.scaleToActualHeight(SCORE_TEXT_Y) + i * scoreLineGap, this.paintScore);
		}
	}
}
