/*
 * One high-score row: the score, the time it was set in milliseconds, and its place counted from
 * 1.
 */
package com.generic;

public class ScoreEntry {
	private int place;
	private int score;
	private long timestamp;

	/**
	 * Leaves place at 0. Rows built by Highscores never have place 0, because it numbers places as
	 * index plus one.
	 */
	public ScoreEntry(int score, long timestamp) {
		this.setScore(score);
		this.setTimestamp(timestamp);
	}

	public ScoreEntry(int score, long timestamp, int place) {
		this.setScore(score);
		this.setTimestamp(timestamp);
		this.setPlace(place);
	}

	public int getPlace() {
		return place;
	}

	public int getScore() {
		return score;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setPlace(int place) {
		this.place = place;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
