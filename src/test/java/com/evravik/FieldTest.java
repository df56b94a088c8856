/*
 * Builds matches off screen and runs them frame by frame. Each test puts planets straight into a
 * field's matrix, starts a match, and advances it with refreshGameState in steps of 30 until a
 * condition holds. It then checks scores, the matrix, the match phase and the sounds played. The
 * pair counter marks progress: when it reaches n, n - 1 pairs have been placed and a new one is
 * active.
 */
package com.evravik;

import android.graphics.Color;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Fields of matches that no screen shows, driven frame by frame through the match's own refresh.
 */
public class FieldTest extends Host {

	/**
	 * Writes a new planet into the matrix directly, with no falling or popping, so it only takes
	 * part once the match next checks its matrix.
	 */
	static void put(Field field, int col, int row, int color) {
		field.getPuyos().setPuyo((short) col, (short) row, new Puyo(color));
	}

	/**
	 * Gives up after 5000 frames, 150000 time units, so a condition that is never met fails the
	 * assertion instead of hanging the test.
	 */
	static void playUntil(Match match, java.util.function.BooleanSupplier condition) {
		for (int frame = 0; frame < 5000 && !condition.getAsBoolean(); frame++)
			match.refreshGameState((short) 30);
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void poppedPlanetsLetTheOnesAboveFallAndAClearedFieldEarnsTheBonus() throws Exception {
		start();
		OnePlayerMatch match = new OnePlayerMatch(game.getHighscores());
		match.setup();
		Field field = match.getField(0);
		put(field, 2, 18, Color.RED);
		put(field, 2, 17, Color.RED);
		// Two reds stand at column 2, so a red pair that lands on them makes four connected reds.
		field.setActivePuyoPair(new PuyoPair(new PuyoPairPrototype(Color.RED, Color.RED), field));
		playUntil(match, () -> field.getPuyoPairCounter() == 2);
		// Four reds in the first chain step score 4 × 10 × 1² = 40.
		assertEquals(40, field.getScore());
		// The four reds pop and nothing else was placed, so the matrix is left empty.
		assertEquals(0, field.getPuyos().getMatrixFullness(), 0);

		put(field, 0, 18, Color.RED);
		put(field, 1, 18, Color.RED);
		put(field, 3, 18, Color.RED);
		put(field, 0, 17, Color.BLUE);
		// The gray at (1,17) touches the red at (1,18) below it, so it is expected to pop with the
		// reds, while the blue at (0,17) stays and falls.
		put(field, 1, 17, Color.GRAY);
		field.setActivePuyoPair(new PuyoPair(new PuyoPairPrototype(Color.RED, Color.RED), field));
		playUntil(match, () -> field.getPuyoPairCounter() == 3);
		// The five reds at (0..3,18) and (2,17) add 5 × 10 × 1² = 50, and the total also expects a
		// further 2100.
		assertEquals(40 + 50 + 2100, field.getScore());
		// With the red at (0,18) popped, the blue from row 17 falls into the bottom row.
		assertEquals(Color.BLUE, field.getPuyos().getPuyo((short) 0, (short) 18).getColor());
		assertNull(field.getPuyos().getPuyo((short) 0, (short) 17));
		assertNull(field.getPuyos().getPuyo((short) 1, (short) 17));
	}

	@Test
	public void aScoreLeadSendsAsteroidsToTheTrailingField() throws Exception {
		start();
		TwoPlayersMatch match = new TwoPlayersMatch();
		match.setup();
		Field trailing = match.getField(1);
		// Field 0 leads by 500 points, so field 1 is the trailing one; no planets are placed by
		// hand.
		match.getField(0).setScore(500);
		playUntil(match, () -> trailing.getPuyoPairCounter() == 2);
		// The trailing field is expected to get seven colorless planets, each scoring
		// POINTS_PER_COLORLESS for the field that receives them.
		assertEquals(7 * Field.POINTS_PER_COLORLESS, trailing.getScore());
		assertEquals(7, trailing.getPuyos().getNumColorlessPuyos());
	}

	@Test
	public void aFieldWhoseEntryCellIsTakenLosesTheRound() throws Exception {
		start();
		TwoPlayersMatch match = new TwoPlayersMatch();
		match.setup();
		// Filling the entering column from row 6 down blocks where the next pair enters field 1,
		// the second player's field.
		for (int row = 6; row < Field.ROWS; row++)
			put(match.getField(1), Field.PUYOPAIR_ENTERING_COL, row, Color.GRAY);
		playUntil(match, () -> match.getMatchPhase() == Match.LOST_PHASE);
		// The message is written from player A's side: field 1 lost, so player A wins and gets the
		// one point.
		assertEquals("You Win!", match.getMatchFinishMessage());
		assertEquals(1, match.getPointsPlayerA());
		assertEquals(0, match.getPointsPlayerB());
		assertTrue(sounds().wasResourcePlayed(R.raw.win));
	}

	@Test
	public void fallingSpeedsUpPerThousandPointsUpToItsCap() throws Exception {
		start();
		OnePlayerMatch match = new OnePlayerMatch(game.getHighscores());
		match.setup();
		playUntil(match, () -> match.getMatchPhase() == Match.PLAYING_PHASE);
		Field field = match.getField(0);
		// 2500 points hold two full thousands, and the next refresh is expected to raise the
		// active pair's boost to 200 and play the level sound.
		field.setScore(2500);
		match.refreshGameState((short) 30);
		assertEquals(200, field.getActivePuyoPair().getFallingboost());
		assertTrue(sounds().wasResourcePlayed(R.raw.new_level));
		field.setScore(9500);
		match.refreshGameState((short) 30);
		// At 9500 the boost is expected to stop at 815, the cap named by the test.
		assertEquals(815, field.getActivePuyoPair().getFallingboost());
	}
}
