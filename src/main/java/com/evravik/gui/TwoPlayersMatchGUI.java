/*
 * Draws the two-player match screen and passes touches on. During countdown and play it draws the
 * controls, both fields and a small running tally of the players' points. Pause and quit phases
 * draw their dialogs. The finished phase draws the match's finish message above a large copy of
 * the tally, plus the continue and quit buttons. The match is set in the constructor and cast to
 * TwoPlayersMatch wherever the points or the message are read.
 */
package com.evravik.gui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.MotionEvent;
import android.view.View;

import com.generic.Game;
import com.evravik.Match;
import com.evravik.PuyoGame;
import com.evravik.TwoPlayersMatch;

public class TwoPlayersMatchGUI extends MatchGUI
{

	private static final int BIG_POINTS_Y = 200;
	private static final int SMALL_POINTS_Y = 170;
	private static final int SMALL_POINTS_X = 400;
	private static final int BIG_POINTS_X = 400;
	private static final int FINISH_MESSAGE_Y = 120;
	private static final int FINISH_MESSAGE_X = 400;
	private static final int SMALL_POINTS_TEXT_SIZE = 40;
	private static final int BIG_POINTS_TEXT_SIZE = 60;

	private final Paint pointsSmall;
	private final Paint pointsBig;

	/**
	 * Both paints are centre-aligned, so the tally and the finish message are centred on x = 400
	 * of the fixed layout. Text size is scaled to the screen height once here.
	 */
	public TwoPlayersMatchGUI(PuyoGame pg)
	{
		super(pg);

		this.m = pg.getTwoPlayersMatch();

		this.pointsSmall = new Paint();
		this.pointsSmall.setTextSize(Game.scaleToActualHeight(SMALL_POINTS_TEXT_SIZE));
		this.pointsSmall.setColor(Color.WHITE);
		this.pointsSmall.setTextAlign(Align.CENTER);

		this.pointsBig = new Paint();
		this.pointsBig.setTextSize(Game.scaleToActualHeight(BIG_POINTS_TEXT_SIZE));
		this.pointsBig.setColor(Color.WHITE);
		this.pointsBig.setTextAlign(Align.CENTER);
	}

	@Override
	public void draw(Canvas canvas)
	{
		drawDecoration(canvas);

		switch (this.m.getMatchPhase())
		{
			case Match.COUNTDOWN: // drawn on top of the running match
			// No break above: COUNTDOWN also runs this gameplay drawing, so the countdown frame
			// still shows controls, fields and the running points, with the countdown last, on top.
			case Match.PLAYING_PHASE:
				drawControls(canvas);
				drawFields(canvas, this.m.getFields());

				// The tally reads "A : B", with player A's points left of the colon.
				canvas.drawText(((TwoPlayersMatch) this.m).getPointsPlayerA() + " : " + ((TwoPlayersMatch) this.m).getPointsPlayerB(), Game.scaleToActualWidth(SMALL_POINTS_X),
						Game.scaleToActualHeight(SMALL_POINTS_Y), this.pointsSmall);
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
				drawWinnerDialog(canvas);
				break;
			default:
				break;
		}
	}

	@Override
	public void touch(View v, MotionEvent e)
	{
		// Only field 0's active pair receives touches, so the touch controls steer the first field
		// alone.
		touchControls(v, e, this.m.getField(0).getActivePuyoPair());
	}

	private void drawWinnerDialog(Canvas canvas)
	{
		// The message sits at y = 120, with the big tally below it at y = 200; both use pointsBig.
		canvas.drawText(((TwoPlayersMatch) this.m).getMatchFinishMessage(), Game.scaleToActualWidth(FINISH_MESSAGE_X), Game.scaleToActualHeight(FINISH_MESSAGE_Y), this.pointsBig);

		canvas.drawText(((TwoPlayersMatch) this.m).getPointsPlayerA() + " : " + ((TwoPlayersMatch) this.m).getPointsPlayerB(), Game.scaleToActualWidth(BIG_POINTS_X),
				Game.scaleToActualHeight(BIG_POINTS_Y), this.pointsBig);

		this.continueButton.draw(canvas);
		this.quittingButton.draw(canvas);
	}
}
