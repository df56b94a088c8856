/*
 * Draws the single-player match screen each frame and passes touches on to the player's falling
 * piece. draw chooses what to show from the match phase. During countdown and play it reads field
 * 0's score and feeds it to the score column, the next-highscore hint and the level bar, then
 * draws the controls and fields. Pause, quit and finished phases draw only their dialogs. Layout
 * positions are fixed values that Game scales to the real screen when each frame is drawn.
 */
package com.evravik.gui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.MotionEvent;
import android.view.View;

import com.generic.Game;
import com.generic.Highscores;
import com.generic.PaintFactory;
import com.generic.ScoreEntry;
import com.evravik.Match;
import com.evravik.OnePlayerMatch;
import com.evravik.PuyoGame;

public class OnePlayerMatchGUI extends MatchGUI
{

	private static final String NO_HIGHSCORE_TEXT = "No Highscore!";
	private static final String NEW_HIGHSCORE_TEXT = "New Highscore!";
	private static final String NEW_HIGHSCORE_PLACE_TEXT = "New Highscore - Place ";
	private static final String LEVEL_TEXT = "Level: ";
	private static final String SCORE_TEXT = "Score: ";
	private static final String PLACE_TEXT = " - Place ";

	private static final String ATTENTION = "!";

	private static final int PROGRESSBAR_Y = 400;
	private static final int PROGRESSBAR_WIDTH = 340;
	private static final int PROGRESSBAR_HEIGHT = 30;
	private static final int PROGRESSBAR_GAP = 5;

	private static final int SCORE_DIALOG_Y = 250;
	private static final int PLACE_TEXT_Y = 150;

	private static final int SCORE_Y = 190;
	private static final int NEXT_HIGHSCORE_Y = 255;
	private static final int LEVEL_Y = 360;
	private static final int NEXT_HIGHSCORE_TEXT_SIZE = 40;
	private static final int SCORE_AND_LEVEL_TEXT_SIZE = 55;
	private static final int MATCH_FINISHED_TEXT_SIZE = 55;

	private static final int INFOLIST_RIGHT_X = 580;
	private static final int INFOLIST_X = 400;

	/**
	 * Highscore table of the one-player match, asked on every playing frame for the next entry
	 * above the current score.
	 */
	private final Highscores highscores;

	private Paint pMatchFinishedText = new Paint();
	private Paint pNextHighscoreText = new Paint();
	private final Paint pProgressBarFill = new Paint();
	private final Paint pProgressBarStroke = new Paint();
	private Paint pScoreAndLevel = new Paint();

	/**
	 * The inherited match is set after super because draw and touch both read it. Text sizes are
	 * scaled to the screen height once here, so each paint keeps the size it gets at construction.
	 */
	public OnePlayerMatchGUI(final PuyoGame pg)
	{
		super(pg);
		this.m = pg.getOnePlayerMatch();
		this.highscores = pg.getOnePlayerMatch().getHighscores();

		this.pScoreAndLevel = PaintFactory.createTextPaint(Color.WHITE, Game.scaleToActualHeight(SCORE_AND_LEVEL_TEXT_SIZE));
		this.pMatchFinishedText = PaintFactory.createTextPaint(Color.WHITE, Game.scaleToActualHeight(MATCH_FINISHED_TEXT_SIZE), Align.CENTER);
		this.pNextHighscoreText = PaintFactory.createTextPaint(Color.WHITE, Game.scaleToActualHeight(NEXT_HIGHSCORE_TEXT_SIZE));

		this.pProgressBarStroke.setColor(Color.WHITE);
		this.pProgressBarStroke.setStyle(Paint.Style.STROKE);
		this.pProgressBarFill.setColor(Color.GREEN);
		this.pProgressBarFill.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(Canvas canvas)
	{
		drawDecoration(canvas);

		switch (this.m.getMatchPhase())
		{
			case Match.COUNTDOWN: // drawn on top of the running match
			// No break above: COUNTDOWN also runs this gameplay drawing, so a countdown frame shows
			// score, progress, controls and fields as well, and the countdown last, over them.
			case Match.PLAYING_PHASE:
				// The score is read once, so the score text and the level bar show the same value
				// within a frame.
				int score = this.m.getField(0).getScore();

				drawScore(canvas, score);
				drawProgress(canvas, score);
				drawControls(canvas);
				drawFields(canvas, this.m.getFields());
				if (this.m.getMatchPhase() == Match.COUNTDOWN)
					drawCountdown(canvas);

				break;
			case Match.PAUSE_PHASE:
				drawPauseDialog(canvas);
				break;
			case Match.QUITTING_PHASE:
				drawQuittingDialog(canvas);
				break;
			case Match.LOST_PHASE: // match finished
				drawHighscoreDialog(canvas);
				break;
			default:
				break;
		}
	}

	@Override
	public void touch(View v, MotionEvent e)
	{
		// Only field 0's active pair is passed on, so touches steer the first field's piece.
		touchControls(v, e, this.m.getField(0).getActivePuyoPair());
	}

	private void drawHighscoreDialog(Canvas canvas)
	{
		String placeInfo;
		int place = ((OnePlayerMatch) this.m).getRecentlyAchievedPlace();

		// A place of -1 means the finished score made no highscore entry.
		if (place == -1)
		{
			placeInfo = NO_HIGHSCORE_TEXT;
		}
		else
		{
			// The place is shown one-based: a stored place of 0 reads "New Highscore - Place 1!".
			placeInfo = NEW_HIGHSCORE_PLACE_TEXT + (place + 1) + ATTENTION;
		}
		// pMatchFinishedText is centre-aligned, so the dialog lines are centred on INFOLIST_X
		// instead of starting there.
		canvas.drawText(placeInfo, Game.scaleToActualWidth(INFOLIST_X), Game.scaleToActualHeight(PLACE_TEXT_Y), pMatchFinishedText);

		canvas.drawText(SCORE_TEXT + this.m.getField(0).getScore(), Game.scaleToActualWidth(INFOLIST_X), Game.scaleToActualHeight(SCORE_DIALOG_Y), pMatchFinishedText);

		this.continueButton.draw(canvas);
		this.quittingButton.draw(canvas);
	}

	private void drawProgress(Canvas canvas, int score)
	{
		// Levels start at 1 and go up once every POINTS_PER_LEVEL points. Integer division drops
		// the partial level.
		int level = (score / OnePlayerMatch.POINTS_PER_LEVEL) + 1;

		canvas.drawText(LEVEL_TEXT, Game.scaleToActualWidth(INFOLIST_X), Game.scaleToActualHeight(LEVEL_Y), pScoreAndLevel);
		canvas.drawText(level + "", Game.scaleToActualWidth(INFOLIST_RIGHT_X), Game.scaleToActualHeight(LEVEL_Y), pScoreAndLevel);

		// The fill covers the share of the current level already earned and is inset by the gap on
		// the left, top and bottom. Halfway through a level, the unscaled rectangle runs from
		// (405, 405) to (575, 425). Right after a level-up the remainder is 0, so the fill has
		// zero width. The cast truncates before scaling.
		canvas.drawRect(Game.scaleToActualWidth(INFOLIST_X + PROGRESSBAR_GAP), Game.scaleToActualHeight(PROGRESSBAR_Y + PROGRESSBAR_GAP),
				Game.scaleToActualWidth((int) (INFOLIST_X + PROGRESSBAR_WIDTH * (score % OnePlayerMatch.POINTS_PER_LEVEL)
						/ (float) OnePlayerMatch.POINTS_PER_LEVEL + PROGRESSBAR_GAP)), Game.scaleToActualHeight(PROGRESSBAR_Y + PROGRESSBAR_HEIGHT
						- PROGRESSBAR_GAP), pProgressBarFill);

		// The outline is drawn after the fill so its border stays visible over it. Unscaled, it
		// spans (400, 400) to (740, 430).
		canvas.drawRect(Game.scaleToActualWidth(INFOLIST_X), Game.scaleToActualHeight(PROGRESSBAR_Y), Game.scaleToActualWidth(INFOLIST_X + PROGRESSBAR_WIDTH), Game
				.scaleToActualHeight(PROGRESSBAR_Y + PROGRESSBAR_HEIGHT), pProgressBarStroke);
	}

	private void drawScore(Canvas canvas, int score)
	{
		canvas.drawText(SCORE_TEXT, Game.scaleToActualWidth(INFOLIST_X), Game.scaleToActualHeight(SCORE_Y), pScoreAndLevel);
		canvas.drawText(score + "", Game.scaleToActualWidth(INFOLIST_RIGHT_X), Game.scaleToActualHeight(SCORE_Y), pScoreAndLevel);

		String highscoreText;
		ScoreEntry nextScoreEntry = this.highscores.getNextEntry(score);
		// A null entry leaves no score to aim at, so the hint shows the new-highscore text
		// instead.
		if (nextScoreEntry != null)
		{
			highscoreText = "Next: " + nextScoreEntry.getScore() + PLACE_TEXT + nextScoreEntry.getPlace();
		}
		else
		{
			highscoreText = NEW_HIGHSCORE_TEXT;
		}
		canvas.drawText(highscoreText, Game.scaleToActualWidth(INFOLIST_X), Game.scaleToActualHeight(NEXT_HIGHSCORE_Y), pNextHighscoreText);
	}
}
