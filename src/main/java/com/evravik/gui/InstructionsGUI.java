/*
 * The current page lives in the static field page, which the constructor sets to CONTROLS and
 * touch moves between 1, 2 and 3. Each draw picks the background, body text, title and button
 * captions from page, so a page change shows on the next frame. The two buttons are built with
 * empty captions and get theirs from draw, so they stay blank until draw has run once. Leaving to
 * the main menu keeps whatever page was showing.
 */
package com.evravik.gui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.generic.BitmapGUIElement;
import com.generic.Game;
import com.generic.GenericGUI;
import com.generic.PaintFactory;
import com.evravik.PuyoGame;
import com.evravik.R;

/**
 * Three-page tutorial. Back and next step through CONTROLS, POINTS and COLORLESS, and leave to the
 * main menu from the first and last page.
 */
public class InstructionsGUI implements GenericGUI {

	/**
	 * Back and next share a 300 by 70 size and the row at y 410; back spans x 55 to 355 and next
	 * 455 to 755, so the two never overlap.
	 */
	private static final int BACK_BUTTON_HEIGHT = 70;
	private static final int BACK_BUTTON_WIDTH = 300;
	private static final int BACK_BUTTON_X = 55;
	private static final int BACK_BUTTON_Y = 410;
	/**
	 * Page ids: CONTROLS is 1, POINTS 2, COLORLESS 3. The switches in draw and touch have no
	 * default, so any other value draws an empty title and blank captions, and button taps play
	 * the click but change nothing.
	 */
	private static final byte COLORLESS = 3;
	/**
	 * Back captions name the page they lead to, with its number out of three.
	 */
	private static final String COLORLESS_BACK_BUTTON = "Back (2/3)";
	private static final String COLORLESS_LEFT_LINE_1 = "Against an enemy,";
	private static final String COLORLESS_LEFT_LINE_2 = "perform combos to";
	private static final String COLORLESS_LEFT_LINE_3 = "create asteroids.";
	private static final int COLORLESS_LEFT_X = 60;
	/**
	 * Body rows of the COLORLESS page are 40 units apart and are shared by its left and right
	 * columns.
	 */
	private static final int COLORLESS_LINE_1_Y = 147;
	private static final int COLORLESS_LINE_2_Y = 187;
	private static final int COLORLESS_LINE_3_Y = 227;
	private static final String COLORLESS_RIGHT_LINE_1 = "Block his field";
	private static final String COLORLESS_RIGHT_LINE_2 = "with asteroids";
	private static final String COLORLESS_RIGHT_LINE_3 = "and win!";
	private static final int COLORLESS_RIGHT_X = 450;
	private static final String COLORLESS_TITLE = "Asteroids";	
	private static final byte CONTROLS = 1;
	private static final String CONTROLS_DROP_LINE_1 = "Press to drop";
	/**
	 * Control captions come in pairs 40 units apart, with a larger step between pairs: 135/175,
	 * 240/280, 345/385.
	 */
	private static final int CONTROLS_DROP_LINE_1_Y = 345;
	private static final String CONTROLS_DROP_LINE_2 = "when you're sure";
	private static final int CONTROLS_DROP_LINE_2_Y = 385;
	private static final String CONTROLS_MOVING_LINE_1 = "Press to move";
	private static final int CONTROLS_MOVING_LINE_1_Y = 135;
	private static final String CONTROLS_MOVING_LINE_2 = "left or right";
	private static final int CONTROLS_MOVING_LINE_2_Y = 175;
	private static final String CONTROLS_NEXT_BUTTON = "Next (2/3)";
	private static final String CONTROLS_ROTATING_LINE_1 = "Press to rotate";
	private static final int CONTROLS_ROTATING_LINE_1_Y = 240;
	private static final String CONTROLS_ROTATING_LINE_2 = "left or right";
	private static final int CONTROLS_ROTATING_LINE_2_Y = 280;
	/**
	 * All control lines share one column starting at x 260.
	 */
	private static final int CONTROLS_TEXT_X = 260;
	private static final String CONTROLS_TITLE = "Controls";	
	private static final int NEXT_BUTTON_HEIGHT = 70;
	private static final int NEXT_BUTTON_WIDTH = 300;
	private static final int NEXT_BUTTON_X = 455;
	private static final int NEXT_BUTTON_Y = 410;
	private static final byte POINTS = 2;
	private static final String POINTS_BACK_BUTTON = "Back (1/3)";
	private static final String POINTS_LEFT_LINE_1 = "Connect four same";
	private static final String POINTS_LEFT_LINE_2 = "colored planets";
	private static final String POINTS_LEFT_LINE_3 = "to earn points!";
	private static final int POINTS_LEFT_X = 60;
	/**
	 * The POINTS page uses the same 40-unit row step as the COLORLESS page, three units lower.
	 */
	private static final int POINTS_LINE_1_Y = 150;
	private static final int POINTS_LINE_2_Y = 190;
	private static final int POINTS_LINE_3_Y = 230;
	private static final String POINTS_NEXT_BUTTON = "Next (3/3)";
	private static final String POINTS_RIGHT_LINE_1 = "Create chain";
	private static final String POINTS_RIGHT_LINE_2 = "combos to get";
	private static final String POINTS_RIGHT_LINE_3 = "even more points!";
	private static final int POINTS_RIGHT_X = 450;
	private static final String POINTS_TITLE = "Getting Points";	
	private static final String TEXT_FONT = "Verdana";
	/**
	 * Body text size, scaled by actual screen height in the constructor like the title sizes.
	 */
	private static final int TEXT_SIZE = 34;
	/**
	 * The black title is drawn 2 units lower and 3 units larger than the white one, giving a dark
	 * rim behind it.
	 */
	private static final int TITLE_BACKGROUND_OFFSET_Y = 2;
	private static final int TITLE_BACKGROUND_TEXT_SIZE = 59;
	private static final int TITLE_TEXT_SIZE = 56;
	/**
	 * With centred alignment the title is centred on x 400, the middle of the 800-wide
	 * backgrounds.
	 */
	private static final int TITLE_X = 400;
	private static final int TITLE_Y = 70;
	private static final String TO_MAIN_MENU = "Main Menu"; 
	
	/**
	 * Static, so the page is shared by every instance and survives between visits; constructing a
	 * new InstructionsGUI resets it to CONTROLS for all of them.
	 */
	private static byte page;
	 
	private final BitmapButtonGUIElement nextButton;
	private final BitmapButtonGUIElement backButton;
	private final BitmapGUIElement background1;
	private final BitmapGUIElement background2;
	private final BitmapGUIElement background3;
	
	/**
	 * These initial paints are replaced in the constructor by PaintFactory text paints.
	 */
	private Paint pText = new Paint();
	private Paint pTitle = new Paint();
	private Paint pTitleBackground = new Paint();

	public InstructionsGUI(PuyoGame puyoGame) {
		this.pTitle = PaintFactory.createTextPaint(Color.WHITE, Game.scaleToActualHeight(TITLE_TEXT_SIZE), Paint.Align.CENTER);
		this.pTitle.setTypeface(Typeface.create(TEXT_FONT, Typeface.BOLD));
		this.pTitleBackground = PaintFactory.createTextPaint(Color.BLACK, Game.scaleToActualHeight(TITLE_BACKGROUND_TEXT_SIZE), Paint.Align.CENTER);
		this.pTitleBackground.setTypeface(Typeface.create(TEXT_FONT, Typeface.BOLD));
		this.pText = PaintFactory.createTextPaint(Color.WHITE, Game.scaleToActualHeight(TEXT_SIZE), Paint.Align.LEFT);
		
		// Captions start empty; draw sets them for the current page before drawing the buttons.
		this.nextButton = new BitmapButtonGUIElement(puyoGame, "", NEXT_BUTTON_X,
				NEXT_BUTTON_Y, NEXT_BUTTON_WIDTH, NEXT_BUTTON_HEIGHT);
		this.backButton = new BitmapButtonGUIElement(puyoGame, "", BACK_BUTTON_X,
				BACK_BUTTON_Y, BACK_BUTTON_WIDTH, BACK_BUTTON_HEIGHT);
		this.background1 = new BitmapGUIElement(puyoGame,
				R.drawable.instructions_1, 0, 0, 800, 480);
		this.background2 = new BitmapGUIElement(puyoGame,
				R.drawable.instructions_2, 0, 0, 800, 480);
		this.background3 = new BitmapGUIElement(puyoGame,
				R.drawable.instructions_3, 0, 0, 800, 480);
		InstructionsGUI.page = CONTROLS;
	}

	@Override
	public void draw(Canvas canvas) {
		// Empty defaults keep the title and captions blank when page matches no case.
		String title = "";
		String backButtonDescription = "";
		String nextButtonDescription = "";
		
		switch (page) {
		case CONTROLS:
			this.background1.draw(canvas);
			this.drawControlsInstructions(canvas);
			title = CONTROLS_TITLE;
			backButtonDescription = TO_MAIN_MENU;
			nextButtonDescription = CONTROLS_NEXT_BUTTON;
			break;

		case POINTS:
			this.background2.draw(canvas);
			this.drawPointsInstructions(canvas);
			title = POINTS_TITLE;
			backButtonDescription = POINTS_BACK_BUTTON;
			nextButtonDescription = POINTS_NEXT_BUTTON;
			break;

		case COLORLESS:
			this.background3.draw(canvas);
			this.drawColorlessInstructions(canvas);
			
			title = COLORLESS_TITLE;
			backButtonDescription = COLORLESS_BACK_BUTTON;
			nextButtonDescription = TO_MAIN_MENU;
			break;
		}
		
		// The larger black title goes first and the white one over it, so the black shows only as
		// a rim; swapping the two calls would hide the white text.
		canvas.drawText(title, Game.scaleToActualWidth(TITLE_X), Game.scaleToActualHeight(TITLE_Y + TITLE_BACKGROUND_OFFSET_Y), this.pTitleBackground);
		canvas.drawText(title, Game.scaleToActualWidth(TITLE_X), Game.scaleToActualHeight(TITLE_Y), this.pTitle);
		// Captions are set just before the buttons are drawn, so they always match the page chosen
		// in this same call.
		this.nextButton.setDescription(nextButtonDescription);
		this.backButton.setDescription(backButtonDescription);
		this.nextButton.draw(canvas);
		this.backButton.draw(canvas);
	}

	@Override
	public void touch(View view, MotionEvent motionEvent) {
		// Back is handled before next, and the next switch reads page after back may have changed
		// it; since the button rectangles do not overlap, one event normally triggers only one of
		// them.
		if (this.backButton.isTouched(motionEvent)) {
			switch (page) {
			case CONTROLS:
				// Only the screen changes; page stays at CONTROLS.
				Game.setCurrentGuiId(PuyoGame.GUI_ID_MAINMENU);
				break;
			case POINTS:
				page = CONTROLS;
				break;
			case COLORLESS:
				page = POINTS;
				break;
			}
		}

		if (this.nextButton.isTouched(motionEvent)) {
			switch (page) {
			case CONTROLS:
				page = POINTS;
				break;
			case POINTS:
				page = COLORLESS;
				break;
			case COLORLESS:
				// page stays at COLORLESS, so the screen reopens on page 3 unless the constructor
				// runs again.
				Game.setCurrentGuiId(PuyoGame.GUI_ID_MAINMENU);
				break;
			}
		}

	}

	/**
	 * Two columns of three lines, left at x 60 and right at x 450, sharing the row heights 147,
	 * 187 and 227.
	 */
	private void drawColorlessInstructions(Canvas canvas) {
		canvas.drawText(COLORLESS_LEFT_LINE_1, Game.scaleToActualWidth(COLORLESS_LEFT_X), Game.scaleToActualHeight(COLORLESS_LINE_1_Y), this.pText);
		canvas.drawText(COLORLESS_LEFT_LINE_2, Game.scaleToActualWidth(COLORLESS_LEFT_X), Game.scaleToActualHeight(COLORLESS_LINE_2_Y), this.pText);
		canvas.drawText(COLORLESS_LEFT_LINE_3, Game.scaleToActualWidth(COLORLESS_LEFT_X), Game.scaleToActualHeight(COLORLESS_LINE_3_Y), this.pText);
		canvas.drawText(COLORLESS_RIGHT_LINE_1, Game.scaleToActualWidth(COLORLESS_RIGHT_X), Game.scaleToActualHeight(COLORLESS_LINE_1_Y), this.pText);
		canvas.drawText(COLORLESS_RIGHT_LINE_2, Game.scaleToActualWidth(COLORLESS_RIGHT_X), Game.scaleToActualHeight(COLORLESS_LINE_2_Y), this.pText);
		canvas.drawText(COLORLESS_RIGHT_LINE_3, Game.scaleToActualWidth(COLORLESS_RIGHT_X), Game.scaleToActualHeight(COLORLESS_LINE_3_Y), this.pText);
	}

	/**
	 * Three caption pairs for moving, rotating and dropping, all in the column at x 260.
	 */
	private void drawControlsInstructions(Canvas canvas) {
		canvas.drawText(CONTROLS_MOVING_LINE_1, Game.scaleToActualWidth(CONTROLS_TEXT_X),
				Game.scaleToActualHeight(CONTROLS_MOVING_LINE_1_Y), this.pText);
		canvas.drawText(CONTROLS_MOVING_LINE_2, Game.scaleToActualWidth(CONTROLS_TEXT_X),
				Game.scaleToActualHeight(CONTROLS_MOVING_LINE_2_Y), this.pText);
		canvas.drawText(CONTROLS_ROTATING_LINE_1, Game.scaleToActualWidth(CONTROLS_TEXT_X),
				Game.scaleToActualHeight(CONTROLS_ROTATING_LINE_1_Y), this.pText);
		canvas.drawText(CONTROLS_ROTATING_LINE_2, Game.scaleToActualWidth(CONTROLS_TEXT_X),
				Game.scaleToActualHeight(CONTROLS_ROTATING_LINE_2_Y), this.pText);
		canvas.drawText(CONTROLS_DROP_LINE_1, Game.scaleToActualWidth(CONTROLS_TEXT_X),
				Game.scaleToActualHeight(CONTROLS_DROP_LINE_1_Y), this.pText);
		canvas.drawText(CONTROLS_DROP_LINE_2, Game.scaleToActualWidth(CONTROLS_TEXT_X),
				Game.scaleToActualHeight(CONTROLS_DROP_LINE_2_Y), this.pText);
	}

	/**
	 * Same two-column layout as the COLORLESS page, with rows at 150, 190 and 230.
	 */
	private void drawPointsInstructions(Canvas canvas) {
		canvas.drawText(POINTS_LEFT_LINE_1, Game.scaleToActualWidth(POINTS_LEFT_X), Game.scaleToActualHeight(POINTS_LINE_1_Y), this.pText);
		canvas.drawText(POINTS_LEFT_LINE_2, Game.scaleToActualWidth(POINTS_LEFT_X), Game.scaleToActualHeight(POINTS_LINE_2_Y), this.pText);
		canvas.drawText(POINTS_LEFT_LINE_3, Game.scaleToActualWidth(POINTS_LEFT_X), Game.scaleToActualHeight(POINTS_LINE_3_Y), this.pText);
		canvas.drawText(POINTS_RIGHT_LINE_1, Game.scaleToActualWidth(POINTS_RIGHT_X), Game.scaleToActualHeight(POINTS_LINE_1_Y), this.pText);
		canvas.drawText(POINTS_RIGHT_LINE_2, Game.scaleToActualWidth(POINTS_RIGHT_X), Game.scaleToActualHeight(POINTS_LINE_2_Y), this.pText);
		canvas.drawText(POINTS_RIGHT_LINE_3, Game.scaleToActualWidth(POINTS_RIGHT_X), Game.scaleToActualHeight(POINTS_LINE_3_Y), this.pText);
	}
}
