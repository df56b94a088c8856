/*
 * Base class for a match: it holds the playing fields, a list of puyo pair color patterns and the
 * current match phase. setup() creates the pattern list with one random pair, lets the subclass
 * fill the fields array through specificSetup(), then starts a countdown of COUNTDOWN_LENGTH
 * milliseconds. refreshGameState() is driven with elapsed time slices: while counting down it only
 * lowers the timer, and once playing it runs the subclass hook before refreshing every field.
 * setup() must run before refreshGameState(), because both the fields and the pattern list are
 * created there.
 */
package com.evravik;

import android.graphics.Color;
import android.view.MotionEvent;

import com.generic.Audios;

import java.util.Vector;

public abstract class Match {
	public static final short PAUSE_PHASE = 2;
	public static final short PLAYING_PHASE = 1;
	public static final short QUITTING_PHASE = 3;
	public static final short COUNTDOWN = 0;
	public static final short COUNTDOWN_LENGTH = 2000;
	public static final short LOST_PHASE = 4;
	
	private static final float GO_AUDIO_VOLUME = 0.7f;
	private static final float GO_AUDIO_SPEED = 1.1f;
	
	public static final int[] PUYO_COLORS = { Color.RED, Color.YELLOW,
			Color.GREEN, Color.BLUE, Color.MAGENTA };
	protected Vector<PuyoPairPrototype> puyoPairPatterns;
	private MotionEvent event;
	protected Field[] fields;
	protected float scoreMultiplier = 1;
	/**
	 * Holds one of the phase constants declared above; refreshGameState() itself only moves it
	 * from COUNTDOWN to PLAYING_PHASE.
	 */
	private short matchPhase;
	private short countdownTimer = 0;

	public void addNewPuyoPairPattern() {
		// Both colors are drawn independently, so a pair can have two puyos of the same color.
		int mainPuyoColor = getRandomPuyoColor();
		int adjacentPuyoColor = getRandomPuyoColor();
		puyoPairPatterns.add(new PuyoPairPrototype(mainPuyoColor,
				adjacentPuyoColor));
	}

	public short getCountdownTimer() {
		return countdownTimer;
	}

	public MotionEvent getEvent() {
		return event;
	}

	public Field getField(int index) {
		return fields[index];
	}

	public Field[] getFields() {
		return fields;
	}

	/**
	 * Starts at 0, so the result is 0 when there are no fields or no score is above zero.
	 */
	public int getHighestScore() {
		int highestScore = 0;
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getScore() > highestScore) {
				highestScore = fields[i].getScore();
			}
		}
		return highestScore;
	}

	public short getMatchPhase() {
		return matchPhase;
	}

	public int getPuyoPairListSize() {
		return puyoPairPatterns.size();
	}

	public PuyoPairPrototype getPuyoPairPattern(int index) {
		return puyoPairPatterns.get(index);
	}

	public void setCountdownTimer(short countdownTimer) {
		this.countdownTimer = countdownTimer;
	}

	public void setEvent(MotionEvent event) {
		this.event = event;
	}

	public void setMatchPhase(short matchPhase) {
		this.matchPhase = matchPhase;
	}

	public void setup() {
		puyoPairPatterns = new Vector<PuyoPairPrototype>();
		addNewPuyoPairPattern();

		specificSetup();

		// Start game timer in COUNTDOWN mode
		setMatchPhase(Match.COUNTDOWN);
		setCountdownTimer(COUNTDOWN_LENGTH);
		
		// GO!-Audio abspielen
		Audios.playSound(R.raw.go, GO_AUDIO_SPEED, GO_AUDIO_VOLUME);
	}
	
	public abstract void specificSetup();

	protected void refreshGameState(short timeSlot) {
		if (this.matchPhase == Match.COUNTDOWN) {
			// Each call subtracts the elapsed slice; with 16 ms slices, 2000 reaches exactly 0
			// after 125 calls and drops below zero on the 126th.
			setCountdownTimer((short) (getCountdownTimer() - timeSlot));
			if (getCountdownTimer() < 0) {
				this.matchPhase = Match.PLAYING_PHASE;
				Audios.playMusic(R.raw.battle_v3);
			}
		}
		// Not an else branch, so in the call where the countdown ends the fields already get their
		// first refresh.
		if (this.matchPhase == Match.PLAYING_PHASE) {
			
			specificRefreshGameState();
			
			for (int i = 0; i < fields.length; i++) {
				fields[i].refreshFieldState(timeSlot);
			}

		}
	}
	
	public abstract void specificRefreshGameState();
	
	public abstract void reportLost(Field field);

	private int getRandomPuyoColor() {
		// Math.random() is below 1, so the index stays within 0 to 4 for the five colors.
		int arrayIndex = (int) (Math.random() * (PUYO_COLORS.length));
		return PUYO_COLORS[arrayIndex];
	}
}
