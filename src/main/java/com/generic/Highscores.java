/*
 * Stores a top-five score list in shared preferences under indexed score and timestamp keys, with
 * an in-memory copy that is re-read after every write. The first read seeds five default scores
 * when place 1 holds 0. tryAddScore inserts a score above the first lower entry, shifts the lower
 * entries down one slot and drops the last one.
 */
package com.generic;

import android.content.SharedPreferences;

public class Highscores {
	public static final int NUM_SCORES = 5;
	private static final String SCORE_KEY = "Score";
	private static final String SHARED_PREFERENCES_TAG = "default";
	private static final String TIME_STAMP_KEY = "TimeStamp";
	/**
	 * Highest first, for places 1 to 5.
	 */
	private final int[] DEFAULT_SCORES = {10000, 7500, 5000, 2500, 500};

	private final Game game;
	private ScoreEntry[] scoreEntries = null;

	public Highscores(Game game) {
		this.game = game;
	}

	public ScoreEntry getNextEntry(int score) {
		if (scoreEntries == null)
			getScoreEntries();
		ScoreEntry nextPosition = null;
		// Walks up from the lowest place and returns the first entry above score, so null means
		// score is at least place 1's score.
		for (int i = scoreEntries.length - 1; i >= 0; i--) {
			if (score < scoreEntries[i].getScore()) {
				nextPosition = scoreEntries[i];
				break;
			}
		}
		return nextPosition;
	}

	public ScoreEntry[] getScoreEntries() {
		if (scoreEntries == null) {
			tryAddDefaultScores();
			refreshScoreEntries();
		}
		return scoreEntries;
	}

	public void refreshScoreEntries() {
		SharedPreferences settings = game.getSharedPreferences(SHARED_PREFERENCES_TAG, 0);
		ScoreEntry[] scoreEntries = new ScoreEntry[NUM_SCORES];
		for (int i = 0; i < NUM_SCORES; i++) {
			// Missing keys read as 0. The place is the index plus one.
			int score = settings.getInt(SCORE_KEY + i, 0);
			long timestamp = settings.getLong(TIME_STAMP_KEY + i, 0);
			scoreEntries[i] = new ScoreEntry(score, timestamp, i + 1);
		}
		this.scoreEntries = scoreEntries;
	}

	/**
	 * @return position (zero-based)
	 */
	public int tryAddScore(int score) {
		int position = -1;
		ScoreEntry[] entries = getScoreEntries();
		for (int i = 0; i < entries.length; i++) {
			// The comparison is strict, so a score equal to an entry goes below it. Example: with
			// 10000, 7500, 5000, 2500 and 500 stored, a score of 5000 lands at index 3 and 3 is
			// returned. Any score of 500 or less returns -1.
			if (entries[i].getScore() < score) {
				position = i;
				long timestamp = System.currentTimeMillis();
				addScore(position, score, timestamp);
				break;
			}
		}
		return position;
	}

	private void addScore(int position, int score, long timestamp) {
		if (scoreEntries == null) {
			refreshScoreEntries();
		}
		SharedPreferences settings = game.getSharedPreferences(SHARED_PREFERENCES_TAG, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Values come from the in-memory array, not the editor, so each slot receives the old
		// value of the slot above it. The old last entry is dropped.
		for (int i = scoreEntries.length - 1; i > position; i--) {
			editor.putInt(SCORE_KEY + i, scoreEntries[i - 1].getScore());
			editor.putLong(TIME_STAMP_KEY + i, scoreEntries[i - 1].getTimestamp());
		}
		editor.putInt(SCORE_KEY + position, score);
		editor.putLong(TIME_STAMP_KEY + position, timestamp);
		editor.commit();
		refreshScoreEntries();
	}

	private void tryAddDefaultScores() {
		SharedPreferences settings = game.getSharedPreferences(SHARED_PREFERENCES_TAG, 0);
		// A 0 in place 1 is taken to mean an empty table. Each default is written at its own index
		// in ascending order, and every later write overwrites the values the earlier shifts moved
		// down, so all five places end up holding the defaults with timestamp 0.
		if (settings.getInt(SCORE_KEY + 0, 0) == 0) {
			for (int i = 0; i < NUM_SCORES; i++) {
				addScore(i, DEFAULT_SCORES[i], 0);
			}
		}
	}
}
