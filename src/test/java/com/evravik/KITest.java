/*
 * Checks that the computer, given a search strength of 1.0, moves a red pair onto a column of
 * three reds, so that five reds pop and the field is cleared.
 */
package com.evravik;

import android.graphics.Color;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class KITest extends Host {

	@Test
	public void theComputerSteersItsPairToWhereItPops() throws Exception {
		start();
		OnePlayerMatch match = new OnePlayerMatch(game.getHighscores());
		match.setup();
		Field field = match.getField(0);
		for (int row = 16; row < Field.ROWS; row++)
			FieldTest.put(field, 5, row, Color.RED);
		field.setActivePuyoPair(new PuyoPair(new PuyoPairPrototype(Color.RED, Color.RED), field));
		// The search runs on its own thread, so each frame sleeps 1 ms to let it finish before the
		// pair lands at the entering column.
		field.generateKI(1.0, null);
		// The search runs on a thread of its own while the field is played.
		for (int frame = 0; frame < 3000 && field.getPuyoPairCounter() < 2; frame++) {
			field.refreshFieldState((short) 30);
			Thread.sleep(1);
		}
		// Five reds in one chain step score 5 × 10 × 1² = 50.
		assertEquals(50, field.getScore());
		assertEquals(0, field.getPuyos().getMatrixFullness(), 0);
	}
}
