/*
 * Tests PuyoMatrix alone, with plain JUnit and no Android host. A full-size matrix is filled
 * through small helpers, and the tests check popping, scoring and dropping. The popping tests pass
 * start positions in a Vector that performPopping empties.
 */
package com.evravik;

import android.graphics.Color;

import org.junit.Test;

import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PuyoMatrixTest {
	/**
	 * Row 18 is the bottom row, as the drop test shows.
	 */
	private final PuyoMatrix matrix = new PuyoMatrix(Field.COLS, Field.ROWS);

	private void put(int col, int row, int color) {
		matrix.setPuyo((short) col, (short) row, new Puyo(color));
	}

	private static Vector<FieldPosition> at(int col, int row) {
		Vector<FieldPosition> positions = new Vector<FieldPosition>();
		positions.add(new FieldPosition((short) col, (short) row));
		return positions;
	}

	private int color(int col, int row) {
		return matrix.getPuyo((short) col, (short) row).getColor();
	}

	@Test
	public void fourConnectedPopWithTheGrayOnesBesideThemAndThreeStay() {
		put(0, 18, Color.RED);
		put(1, 18, Color.RED);
		put(2, 18, Color.RED);
		put(2, 17, Color.RED);
		put(3, 18, Color.GRAY);
		put(5, 18, Color.GRAY);
		put(0, 17, Color.BLUE);
		put(1, 17, Color.BLUE);
		put(1, 16, Color.BLUE);
		Vector<FieldPosition> check = at(2, 17);
		check.addAll(at(0, 17));
		// 40 = 4 reds × 10 × 1²; the popped gray adds nothing to the score but is counted among
		// the five popped positions.
		assertEquals(40, matrix.performPopping(check, (short) 1, 1));
		assertTrue(check.isEmpty());
		assertEquals(5, matrix.getPoppedPositions().size());
		assertNull(matrix.getPuyo((short) 0, (short) 18));
		assertNull(matrix.getPuyo((short) 2, (short) 17));
		assertNull(matrix.getPuyo((short) 3, (short) 18));
		assertEquals(Color.GRAY, color(5, 18));
		assertEquals(Color.BLUE, color(1, 16));
	}

	@Test
	public void aPopScoresCountTimesTenTimesTheChainSquared() {
		for (int row = 14; row < 19; row++)
			put(4, row, Color.GREEN);
		// Five greens at chain step 3 with factor 1.5 score 5 × 10 × 3² × 1.5 = 675.
		assertEquals((int) (5 * 10 * 3 * 3 * 1.5f), matrix.performPopping(at(4, 18), (short) 3, 1.5f));
	}

	@Test
	public void droppingKeepsTheStackingOrder() {
		put(0, 15, Color.RED);
		put(0, 17, Color.BLUE);
		// Both planets moved, so both are reported, and they keep their order: blue below, then
		// red on top of it.
		assertEquals(2, matrix.dropAllPuyos().size());
		assertEquals(Color.BLUE, color(0, 18));
		assertEquals(Color.RED, color(0, 17));
		assertNull(matrix.getPuyo((short) 0, (short) 15));
	}
}
