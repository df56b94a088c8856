/*
 * Drives the active pair of a freshly set-up one-player field directly through its move, rotate,
 * drop and refreshState methods, checking columns, rows and rotations. A move or a turn runs as a
 * slide that blocks the next move until refreshState has let it finish.
 */
package com.evravik;

import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PuyoPairTest extends Host {
	private Field field;
	private PuyoPair pair;

	@Before
	public void spawn() throws Exception {
		start();
		OnePlayerMatch match = new OnePlayerMatch(game.getHighscores());
		match.setup();
		field = match.getField(0);
		pair = field.getActivePuyoPair();
	}

	/** Lets a slide or a turn run out; the pair falls less than a row meanwhile. */
	private void settle() {
		// 310 time units are enough to finish a slide or a turn, and the pair falls less than one
		// row meanwhile, so row-based checks still hold.
		pair.refreshState((short) 310);
	}

	@Test
	public void movesStopAtTheWallAndAtPuyos() {
		// The pair enters at column 2; the second move fails because the first slide is still
		// running.
		assertTrue(pair.moveLeft());
		assertFalse(pair.moveLeft());
		settle();
		assertTrue(pair.moveLeft());
		settle();
		assertEquals(0, pair.getCol());
		assertFalse(pair.moveLeft());
		// A planet beside the pair on its own row blocks the move towards it.
		field.getPuyos().setPuyo((short) 1, pair.getRow(), new Puyo(Color.RED));
		assertFalse(pair.moveRight());
		assertEquals(0, pair.getCol());
	}

	@Test
	public void turnsAtAWallKickThePairAway() {
		for (int i = 0; i < 3; i++) {
			pair.moveRight();
			settle();
		}
		assertEquals(5, pair.getCol());
		// At column 5 the partner of a right turn would leave the field, so the pair is pushed one
		// column to the left.
		pair.rotateRight();
		assertEquals(4, pair.getCol());
		assertEquals(PuyoPair.RIGHT, pair.getRotation());

		// A new pair moved to column 0 checks the mirrored kick: a left turn pushes it to column
		// 1.
		pair = new PuyoPair(new PuyoPairPrototype(Color.RED, Color.BLUE), field);
		pair.moveLeft();
		settle();
		pair.moveLeft();
		settle();
		pair.rotateLeft();
		assertEquals(1, pair.getCol());
		assertEquals(PuyoPair.LEFT, pair.getRotation());
	}

	@Test
	public void aPairSqueezedBetweenTwoBlocksFlipsOnTheSecondTurn() {
		short row = pair.getRow();
		field.getPuyos().setPuyo((short) 1, row, new Puyo(Color.RED));
		field.getPuyos().setPuyo((short) 3, row, new Puyo(Color.RED));
		// With both sides blocked the first turn leaves the pair upright; the second flips it,
		// moving the pair up a row so that its partner takes the old row below it.
		pair.rotateRight();
		assertEquals(PuyoPair.TOP, pair.getRotation());
		pair.rotateRight();
		assertEquals(PuyoPair.BOTTOM, pair.getRotation());
		assertEquals(row - 1, pair.getRow());
		assertEquals(row, pair.getAdjacentPuyoRow());
	}

	@Test
	public void aDropSpeedsUpTheFall() {
		short row = pair.getRow();
		// Six refreshes of 30 do not move the pair a row at normal speed, while the same time
		// after drop does.
		for (int i = 0; i < 6; i++)
			pair.refreshState((short) 30);
		assertEquals(row, pair.getRow());
		pair.drop();
		for (int i = 0; i < 6; i++)
			pair.refreshState((short) 30);
		assertTrue(pair.getRow() > row);
	}
}
