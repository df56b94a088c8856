/*
 * Checks a seeded high-score table: tryAddScore returns the zero-based slot a score lands in or
 * -1, and getNextEntry returns the nearest entry scoring strictly above a value.
 */
package com.generic;

import com.evravik.Host;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class HighscoresTest extends Host {

	/**
	 * Pulls out the scores so a whole table compares as one string.
	 */
	private static int[] scores(ScoreEntry[] entries) {
		int[] scores = new int[entries.length];
		for (int i = 0; i < entries.length; i++)
			scores[i] = entries[i].getScore();
		return scores;
	}

	@Test
	public void theDefaultsAreSeededWhicheverReadsTheTableFirst() throws Exception {
		start();
		Highscores highscores = new Highscores(game);
		// Read before any add, the defaults already exist; 500 is fifth.
		ScoreEntry next = highscores.getNextEntry(0);
		assertEquals(500, next.getScore());
		assertEquals(5, next.getPlace());
		// 600 beats only 500, taking index 4.
		assertEquals(4, highscores.tryAddScore(600));
		assertEquals(10000, highscores.getScoreEntries()[0].getScore());
		assertEquals(600, highscores.getScoreEntries()[4].getScore());
	}

	@Test
	public void aStrictlyHigherScoreTakesThePlaceAndShiftsTheRestWhileTiesStayBelow() throws Exception {
		start();
		Highscores highscores = new Highscores(game);
		assertEquals(2, highscores.tryAddScore(7500));
		ScoreEntry[] entries = highscores.getScoreEntries();
		assertEquals("[10000, 7500, 7500, 5000, 2500]", java.util.Arrays.toString(scores(entries)));
		// Slot 1 keeps timestamp 0, so the new 7500 went below the equal one.
		assertEquals(0, entries[1].getTimestamp());
		assertEquals(-1, highscores.tryAddScore(2500));
		assertEquals(5000, highscores.getNextEntry(2500).getScore());
		assertEquals(1, highscores.getNextEntry(7500).getPlace());
		// Nothing beats the top score.
		assertNull(highscores.getNextEntry(10000));
	}
}
