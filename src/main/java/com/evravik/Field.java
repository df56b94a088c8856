/*
 * Runs one player's board as a per-tick state machine. refreshFieldState advances whichever phase
 * movePhase names: the falling pair, then gravitation, popping and colorless drops, and finally
 * the next pair or a loss. Cells still to be processed wait in two queues, checkGravitation and
 * checkPopping, which are filled through setLocationToCheckGravitation and
 * setLocationToCheckPopping and drained by the phase handlers. poppedTimer, lowered by deltaT each
 * tick, paces the falling steps and the pops. Score, chain count and the all-clear flag are kept
 * per turn, and the score gap to the match's highest score decides how many gray puyos fall on
 * this board.
 */
package com.evravik;

import android.graphics.Color;

import com.generic.Audios;

import java.util.Random;
import java.util.Vector;

public class Field {
	// audio constants - pop them
	private static final float POPPED_AUDIO_SPEED_BASIC = 0.3F;
	private static final float POPPED_AUDIO_SPEED_ADDITIONAL = 0.2F;
	private static final float POPPED_AUDIO_VOLUME = 0.5F;
	// audio constants
	private static final float LANDING_AUDIO_SPEED = 0.6F;
	private static final float LANDING_AUDIO_VOLUME = 0.3F;
	private static final float COLORLESS_LANDING_AUDIO_SPEED = 0.5F;
	private static final float COLORLESS_LANDING_AUDIO_VOLUME = 0.3F;
	// audio constants
	private static final int ALLCLEAR_EARNED_AUDIO_SPEED = 2;
	private static final float ALLCLEAR_EARNED_AUDIO_VOLUME = 0.4F;
	private static final float ALLCLEAR_REWARD_AUDIO_SPEED = 0.2F;
	private static final float ALLCLEAR_REWARD_AUDIO_VOLUME = 1.5F;
	
	// movePhase constants
	public static final short FALLING_PHASE = 1, PLACING_BUFFER_PHASE = 2,
			GRAVITATION_PHASE = 3, POPPING_PHASE = 4, COLORLESS_PHASE = 5;

	// position constants
	public static final short PUYOPAIR_ENTERING_COL = 2;
	/**
	 * Rows are indexed downward, since falling moves a puyo to row + 1. The top five rows are a
	 * buffer, which leaves 19 - 5 = 14 playable rows.
	 */
	public static final short COLS = 6, ROWS = 19, BUFFER_ROWS = 5,
			PLAYABLE_ROWS = (short) (ROWS - BUFFER_ROWS);

	// gap constants
	public static final int POINTS_PER_COLORLESS = 70;

	/**
	 * Each one-row falling step waits 50 time units. After a pop the wait is ten times that, 500
	 * units, before the stack settles.
	 */
	private static final int POPPED_DELAY = 50;
	/**
	 * Keeps the match's pattern list at least two pairs ahead of the pair being spawned.
	 */
	private static final int FURTHER_PUYOPAIRS_TO_PENCIL_IN = 2;
	
	// components
	private int poppedTimer;
	private final Match match;
	private KI ki;

	private PuyoMatrix puyos;
	private PuyoPair activePuyoPair;

	private int currentPointsGap;
	private int score;
	private short movePhase;
	private Vector<FieldPosition> checkGravitation;
	private final Vector<FieldPosition> checkPopping;
	private short chainReactionCounter;
	private int puyoPairCounter;
	private boolean havePuyosPopped, haveColorlessSpawned;
	private boolean gotAllClear;

	public Field(Match match) {
		poppedTimer = 0;
		setPuyos(new PuyoMatrix(COLS, ROWS));
		checkGravitation = new Vector<FieldPosition>();
		checkPopping = new Vector<FieldPosition>();
		puyoPairCounter = 0;
		gotAllClear = false;
		this.match = match;

		spawnNewPuyoPair();
	}

	/**
	 * Starts from 0..maxNumber-1 in order and swaps each slot with a randomly chosen slot, so the
	 * result is always a permutation. For COLS it yields a column order for the gray puyos.
	 */
	public static short[] getRandomNumberSeries(short maxNumber) {
		Random r = new Random();
		short[] numbers = new short[maxNumber];
		short randomPosition;

		for (short i = 0; i < numbers.length; i++)
			numbers[i] = i;

		for (int i = 0; i < numbers.length; i++) {
			randomPosition = (short) r.nextInt(maxNumber);
			short temp = numbers[i];
			numbers[i] = numbers[randomPosition];
			numbers[randomPosition] = temp;
		}

		return numbers;
	}

	public void generateKI(double difficulty, Field enemyField) {
		setKi(new KI(difficulty, this, enemyField));
	}

	public PuyoPair getActivePuyoPair() {
		return activePuyoPair;
	}

	public int getCurrentPointsGap() {
		return currentPointsGap;
	}

	public KI getKi() {
		return ki;
	}

	public short getMovePhase() {
		return movePhase;
	}

	public int getPuyoPairCounter() {
		return puyoPairCounter;
	}

	public PuyoMatrix getPuyos() {
		return puyos;
	}

	public int getScore() {
		return score;
	}

	public boolean isFull() {
		return false;
	}

	/**
	 * The active pair takes input and updates only in these two phases.
	 */
	public boolean isPuyoPairControlable() {  // for Field's KI
		if (movePhase == FALLING_PHASE || movePhase == PLACING_BUFFER_PHASE)
			return true;
		else
			return false;
	}

	/**
	 * The handlers are plain sequential ifs, so a handler that changes movePhase lets the next one
	 * run in the same tick. For example, gravitation with an empty queue switches to popping, and
	 * popping with an empty queue switches to colorless.
	 */
	public void refreshFieldState(short deltaT) {
		if (getKi() != null)
			getKi().performAction();

		poppedTimer -= deltaT;

		if (isPuyoPairControlable())
			activePuyoPair.refreshState(deltaT);

		if (movePhase == GRAVITATION_PHASE)
			refreshGravitationPhase();

		if (movePhase == POPPING_PHASE)
			refreshPoppingPhase();

		if (movePhase == COLORLESS_PHASE)
			refreshColorlessPhase();
	}

	/**
	 * Generates colorless puyos
	 */
	private void refreshColorlessPhase() {
		int colorlessPuyos = 0;
		short[] randomNumbers;
		short targetRow = BUFFER_ROWS, targetCol;

		// Example: a highest score of 1000 and an own score of 300 give 700 / 70 = 10 gray puyos.
		// The cap of 30 fills five rows of six.
		if (match.getHighestScore() - score > 0)
			colorlessPuyos = (match.getHighestScore() - score)
					/ POINTS_PER_COLORLESS;
		if (colorlessPuyos > 30)
			colorlessPuyos = 30;
		// Gray puyos drop only in a turn with no pops and only once per turn. Both flags are reset
		// in spawnNewPuyoPair.
		if (colorlessPuyos > 0 && havePuyosPopped == false
				&& haveColorlessSpawned == false) {
			randomNumbers = getRandomNumberSeries(COLS);
			haveColorlessSpawned = true;

			for (int i = 0; i < colorlessPuyos; i++) {
				// Each gray puyo adds 70 points, which closes the gap that caused it.
				score += POINTS_PER_COLORLESS;

				// Fills upward from row 4: i = 0..5 land in row 4 and i = 6..11 in row 3. A
				// partial last row takes the first columns of the random permutation.
				if (i % COLS == 0)
					targetRow--;
				targetCol = randomNumbers[i % COLS];

				getPuyos().setPuyo(targetCol, targetRow,
						new Puyo(Color.GRAY));
				setLocationToCheckGravitation(targetCol, targetRow);
			}

			movePhase = GRAVITATION_PHASE;
		} else {
			// Column 2, row 5 is the top playable cell where pairs enter. If it is occupied, the
			// player loses instead of getting a new pair.
			if (puyos.getPuyo(PUYOPAIR_ENTERING_COL, BUFFER_ROWS) == null) {
				spawnNewPuyoPair();
			} else {
				match.reportLost(this);
				match.setMatchPhase(Match.LOST_PHASE);
			}
		}
	}

	/**
	 * Pops the checkPopping fields on the board
	 */
	private void refreshPoppingPhase() {
		// A pop waits until poppedTimer has gone negative.
		if (checkPopping.size() > 0) {
			if (poppedTimer < 0) {
				int earnedScore = puyos.performPopping(checkPopping,
						chainReactionCounter, match.scoreMultiplier);
				if (puyos.puyosWerePopped()) {
					score += earnedScore;
					handlePoppedPuyos();
					movePhase = GRAVITATION_PHASE;
				}
			}
		} else
			movePhase = COLORLESS_PHASE;
	}

	private void handlePoppedPuyos() {
		// chainReactionCounter starts at 1 at spawn, so the first pop makes it 2 and plays at
		// speed 0.3 + 2 * 0.2 = 0.7. A longer chain plays at a higher speed.
		chainReactionCounter++;
		havePuyosPopped = true;
		Audios
				.playSound(R.raw.pop_them,
						POPPED_AUDIO_SPEED_BASIC + chainReactionCounter
								* POPPED_AUDIO_SPEED_ADDITIONAL,
						POPPED_AUDIO_VOLUME);
		poppedTimer = POPPED_DELAY * 10;

		// Since the counter is at least 2 here, a pending all-clear pays its 2100 bonus on the
		// first pop that follows it.
		if (gotAllClear == true && chainReactionCounter > 1) {
			gotAllClear = false;
			score += 2100;
			Audios.playSound(R.raw.pop_them, ALLCLEAR_REWARD_AUDIO_SPEED,
					ALLCLEAR_REWARD_AUDIO_VOLUME);
		}

		Vector<FieldPosition> poppedPositions = puyos.getPoppedPositions();
		/*
		 * checks vector of popped puyos for puyos above them that have to be
		 * checked for gravitation
		 */
		for (int n = 0; n < poppedPositions.size(); n++) {
			/*
			 * add all puyos stacked above to checkGravitation
			 */
			short yOffset = 1;
			// Walks upward from each popped cell, one row at a time, until the first empty cell.
			// Every puyo stacked above is queued to fall.
			while (puyos.getPuyo(poppedPositions.get(n).col,
					(short) (poppedPositions.get(n).row - yOffset)) != null) {
				setLocationToCheckGravitation(poppedPositions.get(n).col,
						(short) (poppedPositions.get(n).row - yOffset));
				yOffset++;
			}
		}

		// Cleared so the next pop starts with an empty list.
		puyos.resetPoppedPositions();
	}

	/**
	 * Checks vector of possible falling puyos for their adjacent puyos. If no
	 * puyo is on their bottom edge, they let them fall. Otherwise the
	 * positions of checkGravitation are handed to the pop check. Method is
	 * called when puyo positions have changed due to popping or when already
	 * falling puyo is ready to be placed on the board.
	 */
	private void refreshGravitationPhase() {
		short thisCol, thisRow;
		Vector<FieldPosition> newCheckGravitation;
		boolean placedColorless = false;

		// Each pass moves every queued puyo down one row. Puyos that fall are requeued at their
		// new row. Puyos that land go to the popping queue, or only set the gray-landing flag.
		if (checkGravitation.size() > 0) {

			if (poppedTimer < 0) {

				poppedTimer = POPPED_DELAY;
				newCheckGravitation = new Vector<FieldPosition>();

				// puyos have to move to next row below?
				for (int i = 0; i < checkGravitation.size(); i++) {
					thisCol = checkGravitation.get(i).col;
					thisRow = checkGravitation.get(i).row;

					// if no tile under, puyo falls down
					if (puyos.isAccessable(thisCol, (short) (thisRow + 1)))
						letPuyoFall(newCheckGravitation, thisCol, thisRow);
					// place puyo or colorless ruleset when its a colorless
					// puyo
					else
						placedColorless = letPuyoBePlaced(placedColorless,
								thisCol, thisRow);
				}

				// After the pass, only the puyos that moved stay queued for gravitation.
				checkGravitation = newCheckGravitation;

				// Plays one gray landing sound per step, however many gray puyos landed.
				if (placedColorless)
					Audios.playSound(R.raw.colorless_landing,
							COLORLESS_LANDING_AUDIO_SPEED,
							COLORLESS_LANDING_AUDIO_VOLUME);
			}
		} else {
			// The all-clear check runs once everything has settled and before popping.
			checkForAllClear();
			movePhase = POPPING_PHASE;
		}
	}

	private boolean letPuyoBePlaced(boolean placedColorless, short thisCol,
			short thisRow) {
		// A landed colored puyo, or an empty cell, is queued for the pop check. Gray puyos are
		// never queued; they only set the flag.
		if (puyos.getPuyo(thisCol, thisRow) == null
				|| puyos.getPuyo(thisCol, thisRow).getColor() != Color.GRAY) {
			setLocationToCheckPopping(thisCol, thisRow);
			Audios.playSound(R.raw.landing, LANDING_AUDIO_SPEED,
					LANDING_AUDIO_VOLUME);
		} else
			placedColorless = true;
		return placedColorless;
	}

	private void letPuyoFall(Vector<FieldPosition> newCheckGravitation,
			short thisCol, short thisRow) {
		// Copies the puyo one row down, then empties its old cell.
		puyos.setPuyo(thisCol, (short) (thisRow + 1), puyos.getPuyo(thisCol,
				thisRow));
		puyos.setPuyo(thisCol, thisRow, null);

		newCheckGravitation.add(new FieldPosition(thisCol,
				(short) (thisRow + 1)));
	}

	private void checkForAllClear() {
		// An empty board sets gotAllClear. The bonus itself is paid in handlePoppedPuyos.
		if (puyos.getMatrixFullness() == 0) {
			gotAllClear = true;
			Audios.playSound(R.raw.win, ALLCLEAR_EARNED_AUDIO_SPEED,
					ALLCLEAR_EARNED_AUDIO_VOLUME);
		}
	}

	public void reportPointsGap(int pointsGap) {
		// The KI search is reactivated only when the gap was zero before this report.
		if (getCurrentPointsGap() == 0 && getKi() != null)
			getKi().activateSearch();
		setCurrentPointsGap(pointsGap);
	}

	public void setActivePuyoPair(PuyoPair activePuyoPair) {
		this.activePuyoPair = activePuyoPair;
	}

	public void setCurrentPointsGap(int currentPointsGap) {
		this.currentPointsGap = currentPointsGap;
	}

	public void setKi(KI ki) {
		this.ki = ki;
	}

	/**
	 * Adds the following field position to the vector of positions that have to
	 * be checked for gravitation
	 */
	public void setLocationToCheckGravitation(short col, short row) {
		checkGravitation.add(new FieldPosition(col, row));
	}

	/**
	 * Adds the following field position to the vector of positions that have to
	 * be checked for popping
	 */
	public void setLocationToCheckPopping(short col, short row) {
		checkPopping.add(new FieldPosition(col, row));
	}

	public void setMovePhase(short movePhase) {
		this.movePhase = movePhase;
	}

	public void setPuyos(PuyoMatrix puyos) {
		this.puyos = puyos;
	}

	public void setScore(int score) {
		this.score = score;
	}

	
	public void spawnNewPuyoPair() {
		// Example: with puyoPairCounter at 3, the list must hold at least 5 patterns, or one more
		// pattern is added. At most one pattern is added per spawn.
		if (match.getPuyoPairListSize() < puyoPairCounter
				+ FURTHER_PUYOPAIRS_TO_PENCIL_IN)
			match.addNewPuyoPairPattern();

		puyoPairCounter++;

		// Resets the per-turn state that the popping and colorless phases read.
		chainReactionCounter = 1;
		haveColorlessSpawned = false;
		havePuyosPopped = false;
		
		setCurrentPointsGap(0);
		// puyoPairCounter was just incremented, so subtracting 1 gives the zero-based pattern
		// index for this pair.
		activePuyoPair = new PuyoPair(match.getPuyoPairPattern(puyoPairCounter - 1),
										this);

		if (getKi() != null)
			getKi().activateSearch();

		setMovePhase(FALLING_PHASE);
	}
}
