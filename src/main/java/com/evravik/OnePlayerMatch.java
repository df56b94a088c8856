/*
 * Single-player match with one field: each playing tick derives a level from the score, speeds up
 * the falling pair with that level and plays a sound on reaching a new level. On loss it offers
 * the score to the highscore table and plays a win or lose sound depending on whether a place was
 * given.
 */
package com.evravik;

import com.generic.Audios;
import com.generic.Highscores;

public class OnePlayerMatch extends Match {
	public static final short POINTS_PER_LEVEL = 1000;
	private static final short FALLING_BOOST = 100;
	private static final float NEW_LEVEL_AUDIO_VOLUME = 0.5f;
	private static final float NEW_LEVEL_AUDIO_SPEED = 1f;
	private Highscores highscores;
	private int highestKnownLevel = 0;
	/**
	 * -1 stands for no highscore place, which is also the value reportLost() checks for.
	 */
	private int recentlyAchievedPlace = -1;

	public OnePlayerMatch(Highscores highscores) {
		super();
		setHighscores(highscores);
	}

	public void addHighscoreEntry() {
	}

	public Highscores getHighscores() {
		return highscores;
	}

	public int getRecentlyAchievedPlace() {
		return recentlyAchievedPlace;
	}

	@Override
	public void reportLost(Field field) {
		int score = field.getScore();
		setRecentlyAchievedPlace(getHighscores().tryAddScore(score));

		// Wenn nicht in High Score aufgenommen wurde
		if (recentlyAchievedPlace == -1) {
			Audios.playSound(R.raw.lose, 1f);
		} else {
			Audios.playSound(R.raw.win, 1f);
		}
	}

	public void setHighscores(Highscores highscores) {
		this.highscores = highscores;
	}

	public void setRecentlyAchievedPlace(int recentlyAchievedPlace) {
		this.recentlyAchievedPlace = recentlyAchievedPlace;
	}

	@Override
	public void specificRefreshGameState() {
		int currentScore = fields[0].getScore();
		// Integer division, so a score of 2500 gives level 2 and a falling boost of 200; from
		// level 9 on the boost of 900 or more is held at 815.
		short currentLevel = (short) (currentScore / OnePlayerMatch.POINTS_PER_LEVEL);
		// Fallbeschleunigung ist auf 815 begrenzt
		short falling_boost = (short) (currentLevel * OnePlayerMatch.FALLING_BOOST);
		if (falling_boost > 815) {
			falling_boost = 815;
		}
		fields[0].getActivePuyoPair().setFallingboost(falling_boost);
		// Only a level above the highest one seen so far plays the sound, so each level triggers
		// it once per match.
		if (highestKnownLevel < currentLevel) {
			highestKnownLevel = currentLevel;
			Audios.playSound(R.raw.new_level, NEW_LEVEL_AUDIO_SPEED, NEW_LEVEL_AUDIO_VOLUME);
		}
	}

	@Override
	public void specificSetup() {
		fields = new Field[1];
		// A new match starts at level 0, so each of its levels plays the sound again.
		highestKnownLevel = 0;
		// Feld hinzufügen
		fields[0] = new Field(this);
	}
}
