package com.evravik;

import java.util.Vector;

/**
 * Computer opponent. Each search runs on its own thread and rates every reachable column and
 * rotation of the active pair on a cloned matrix. It stores the best one in desiredCol/desiredRot,
 * which performAction steers toward.
 */
public class KI implements Runnable {
	private static final int POPPED_RATING_MULTIPLIKATOR = 1;
	private static final int COLORLESS_RATING_MULTIPLIKATOR = 100;
	private static final int GOT_COLORLESS_LOAD_RATING_MULTIPLIKATOR = 10;
	
	private static final int ALLCLEAR_RATING_MULTIPLIKATOR = 100;
	private static final int SEMI_FILLED_FIELD_RATING_MULTIPLIKATOR = 10;
	private static final double LOW_FILLED_FIELD_RATING_MULTIPLIKATOR = 0.7;
	
	private static final double SEMI_FILLED_FIELD_FULLNESS = 0.6;
	private static final double LOW_FILLED_FIELD_FULLNESS = 0.2;
	
	private static final int POSSIBLE_TWO_WAY_CONNECTION_RATING = 3;
	private static final int POSSIBLE_DIRECT_MULTI_CONNECTION_RATING = 2;
	private static final int DIRECT_CONNECTION_RATING = 10;
	private static final int UNPOSSIBLE_DIRECT_CONNECTION_RATING = -2;
	
	private static final int POSSIBLE_CHAIN_REACTION_THREE_ROWS_RATING = 20;
	private static final int POSSIBLE_CHAIN_REACTION_TWO_ROWS_RATING = 5;
	private static final int POSSIBLE_CHAIN_REACTION_ONE_ROW_RATING = 2;
	
	private static final int SEMI_FILLED_ENEMY_FIELD_RATING_MULTIPLIKATOR = 5;
	private static final int ENEMY_ENTERING_COL_IN_DANGER = 5;
	private static final int NUM_ROWS_ENTERING_COL_IN_DANGER = 3;
	
	private static final int SAFETY_FIRST_RATING_MULTIPLIKATOR = 1;
	private static final int SAFETY_FIRST_IN_PANIC_RATING_MULTIPLIKATOR = 50;
	private static final int MAX_CURRENT_POINTS_GAP_BEFORE_PANIC = 350;
	private static final int CRITICAL_COL_HEIGHT_RATING = -1000;
	
	private static final int POSITIONING_RATING_MULTIPLIKATOR = 2;
	private static final int RELATION_RATING_MULTIPLIKATOR = 2;
	private final Field field;
	private final Field enemyField;
	private short desiredCol;
	private short desiredRot;
	private boolean finishedSearch;
	private final double difficulty;
	private static final int HIGHEST_RATING = 999999;
	private static final int MAX_SLEEP_TIME = 1000;
	
	public KI(double difficulty, Field field, Field enemyField) {
		this.difficulty = difficulty;
		this.field = field;
		// Without an opponent field, the enemy checks in calculateGenericFieldsRating read this
		// player's own field.
		this.enemyField = enemyField != null ? enemyField : field;
		// The first search starts inside the constructor, so field must already have an active
		// pair when the object is built.
		start();
	}

	/**
	 * Each call starts another search thread; desiredCol/desiredRot are overwritten whenever a
	 * better move is found.
	 */
	public void activateSearch() {
		start();
	}

	/**
	 * Moves at most one column and one rotation step per call. It drops only after the search has
	 * finished and both targets are reached, so it has to be called repeatedly.
	 */
	public void performAction() {
		PuyoPair pp = field.getActivePuyoPair();
		if (desiredCol > pp.getCol()) {
			pp.moveRight();
		} else if (desiredCol < pp.getCol()) {
			pp.moveLeft();
		}
		if (pp.getRotation() != desiredRot) {
			if (pp.isLeftRotated(desiredRot)) {
				pp.rotateLeft();
			} else {
				pp.rotateRight();
			}
		}
		if (finishedSearch && pp.getCol() == desiredCol
				&& pp.getRotation() == desiredRot) {
			pp.drop();
		}
	}

	public void run() {
		finishedSearch = false;
		int highestRating = -HIGHEST_RATING;
		// Lower difficulty means a slower search. Difficulty 0.75 pauses 250 ms after each of the
		// six columns, 1.5 s in all; 1.0 or more gives no pause.
		int sleepTime = (int) ((1.0 - difficulty) * MAX_SLEEP_TIME); 
		PuyoPair pp = field.getActivePuyoPair();
		
		// Columns are visited in this order, and only a strictly higher rating replaces the best,
		// so ties go to whichever column came first.
		short[] randomNumbers = Field.getRandomNumberSeries(Field.COLS);        
        for (short i=0; i < Field.COLS; i++ ) {
        	short col = randomNumbers[i];
			for (short rot = 0; rot < PuyoPair.NUM_ROTATIONS; rot++) {
				// LEFT puts the second puyo one column left and RIGHT one column right, so those
				// are skipped at the edges. Columns whose highest row index is 5 or less are
				// skipped as well.
				if ((rot == PuyoPair.LEFT && col == 0) || (rot == PuyoPair.RIGHT && col == 5)
						|| field.getPuyos().getHighestRow(col) <= 5) {
					continue;
				}

				Boolean cantGetThere = checkIfICantGetThere(pp, col, rot);

				if (cantGetThere == false) {
					// Bewertung anwenden
					int thisRating = calculateRating(col, rot);
					// Losing placements rate exactly -HIGHEST_RATING and never beat the start
					// value. If nothing beats it, the previous desiredCol/desiredRot stay.
					if (thisRating > highestRating) {
						highestRating = thisRating;
						desiredCol = col;
						desiredRot = rot;
					}
				}
			}
			if (sleepTime > 0) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException ex) {
					// An interrupted search prints the message and ends the whole process.
					System.out.println(ex.getMessage());
					System.exit(1);
				}
			}
		}
		finishedSearch = true;
	}

	/**
	 * Returns true when the move is blocked. It walks the pair's current row from its column to
	 * the target, inclusive. For LEFT and RIGHT it also checks the side cell the second puyo
	 * needs. A target equal to the current column is never blocked.
	 */
	private Boolean checkIfICantGetThere(PuyoPair pp, short col, short rot) {
		Boolean cantGetThere = false;
		if (pp.getCol() > col) {
			for (short checkCol = pp.getCol(); checkCol >= col; checkCol--) {
				if (!field.getPuyos().isEmptyAndValid(checkCol, pp.getRow())
						|| (rot == PuyoPair.LEFT && !field.getPuyos().isEmptyAndValid((short) (checkCol - 1), pp.getRow()))) {
					cantGetThere = true;
				}
			}
		}
		if (pp.getCol() < col) {
			for (short checkCol = pp.getCol(); checkCol <= col; checkCol++) {
				if (!field.getPuyos().isEmptyAndValid(checkCol, pp.getRow())
						|| (rot == PuyoPair.RIGHT && !field.getPuyos().isEmptyAndValid((short) (checkCol + 1), pp.getRow()))) {
					cantGetThere = true;
				}
			}
		}
		return cantGetThere;
	}

	public void start() {
		Thread t = new Thread(this);
		// A new minimum-priority thread per call, so several searches can run at the same time.
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	private FieldPosition applyPuyo(PuyoMatrix dummyMatrix, Puyo puyo,
			short col) {
		FieldPosition position;
		// A negative row means the column is full; the puyo is then not placed and null is
		// returned.
		short lowestRow = dummyMatrix.getLowestEmptyRow(col);
		if (lowestRow >= 0) {
			dummyMatrix.setPuyo(col, lowestRow, puyo);
			position = new FieldPosition(col, lowestRow);
		} else
			position = null;
		return position;
	}

	private Vector<FieldPosition> applyPuyoPair(PuyoMatrix dummyMatrix,
			PuyoPair pp, short col, short rot) {
		Vector<FieldPosition> checkGravitation;
		checkGravitation = new Vector<FieldPosition>();
		FieldPosition adjacentPuyo, mainPuyo;

		// BOTTOM places the adjacent puyo first, so it lands below the main one. The other
		// rotations place the main one first, so in TOP the adjacent one stacks on top of it.
		if (rot == PuyoPair.BOTTOM) {
			adjacentPuyo = applyPuyo(dummyMatrix, pp.getAdjacentPuyo(), col);
			mainPuyo = applyPuyo(dummyMatrix, pp.getMainPuyo(), col);
		} else {
			mainPuyo = applyPuyo(dummyMatrix, pp.getMainPuyo(), col);
			if (rot == PuyoPair.LEFT) {
				adjacentPuyo = applyPuyo(dummyMatrix, pp.getAdjacentPuyo(),
						(short) (col - 1));
			} else if (rot == PuyoPair.RIGHT) {
				adjacentPuyo = applyPuyo(dummyMatrix, pp.getAdjacentPuyo(),
						(short) (col + 1));
			} else {
				adjacentPuyo = applyPuyo(dummyMatrix, pp.getAdjacentPuyo(),
						col);
			}
		}

		// Only placed puyos are returned; the vector is empty when neither fits.
		if (mainPuyo != null) {
			checkGravitation.add(mainPuyo);
		}

		if (adjacentPuyo != null) {
			checkGravitation.add(adjacentPuyo);
		}
		return checkGravitation;
	}

	/**
	 * A larger result is better. Column 2's height is weighted 50 instead of 1 once the points gap
	 * exceeds 350.
	 */
	private int calculateColHeightRating(PuyoMatrix dummyMatrix) {
		int colHeightRating;
		// Bewertung über die Spaltenhöhe und Position höchster Puyos

		colHeightRating = 0;

		// Je höher die Spalte, desto schlechter.
		int highestRow = dummyMatrix.getHighestRow();
		// A smaller row index means a taller stack. Highest row 12 adds 144, but row 6 only 36.
		colHeightRating += highestRow * highestRow;

		// Danach richten, dass der Low-point (Rand mit den wenigsten Steinen)
		// möglichst gering bleibt. Dieser ist sehr wichtig.
		if (field.getCurrentPointsGap() > MAX_CURRENT_POINTS_GAP_BEFORE_PANIC) {
			// der 2. tiefste Rand ist sehr wichtig: Weder 1. noch 2. darf sich
			// erhöhen!
			colHeightRating += dummyMatrix.getHighestRow(Field.PUYOPAIR_ENTERING_COL)
					* SAFETY_FIRST_IN_PANIC_RATING_MULTIPLIKATOR;
		} else {
			// der 2. tiefste Rand ist sehr wichtig: Weder 1. noch 2. darf sich
			// erhöhen!
			colHeightRating += dummyMatrix.getHighestRow(Field.PUYOPAIR_ENTERING_COL)
					* SAFETY_FIRST_RATING_MULTIPLIKATOR;
		}

		// TODO: dann auf den lowpoints 3. und 4. hohen Rand und danach hin
		// richten, dass keine Erhöhungen vorgenommen werden

		// Das Spiel verloren zu haben bedeutet sehr schlecht zu sein
		if (highestRow <= 6) {
			// These penalties add up: highest row 4 gives -3000 here, and -6000 after the
			// positioning multiplier.
			colHeightRating += CRITICAL_COL_HEIGHT_RATING;
		}
		if (highestRow <= 5) {
			colHeightRating += CRITICAL_COL_HEIGHT_RATING;
		}
		if (highestRow <= 4) {
			colHeightRating += CRITICAL_COL_HEIGHT_RATING;
		}
		
		return colHeightRating;
		
	}

	private int calculateColorlessPuyosRating(PuyoMatrix dummyMatrix) {
		// Minus one per colorless puyo; calculateRating scales this by 100.
		return -dummyMatrix.getNumColorlessPuyos();
	}

	/**
	 * Sucht und bewertet mögliche Knotenpunkte zwischen Puyoblobs
	 * 
	 * @param dummyMatrix
	 * @return Bewertung
	 */
	private int calculateRelationRating(PuyoMatrix dummyMatrix) {
		short row;
		short col;
		int relationRating;

		relationRating = 0;

		// Gehe alle Spalten durch
		for (col = 0; col < Field.COLS; col++) {
			// Gehe jeden Puyo durch (von unten nach oben)
			for (row = 18; row >= 0; row--) {
				// Scans each column from row 18 upward and stops at the first empty cell, so puyos
				// above a gap are not rated.
				if (!dummyMatrix.isEmpty(col, row)) {
					int sameColorRating = calculateRelationRatingWorker(
							dummyMatrix, col, row);
					relationRating += sameColorRating;
				} else {
					// Setting row to -1 ends the inner loop after the decrement.
					row = -1;
				}
			}
		}
		return relationRating;
	}

	private int calculateRelationRatingWorker(PuyoMatrix dummyMatrix, short col,
			short row) {
		int relationRating = 0;

		// Testen nach einfachen Möglichkeiten zur Knotenbildung
		relationRating = calculateDirectConnections(dummyMatrix, col, row,
				relationRating);

		// Testen nach etwas außerhalb liegenden möglichen Verknüpfungen (über
		// Eck)
		relationRating = calculateOverTheEdgeConnections(dummyMatrix, col,
				row, relationRating);

		// Testen nach möglichen Kettenreaktionen
		relationRating = calculatePossibleChainReactionsRating(dummyMatrix,
				col, row, relationRating);
		return relationRating;
	}

	/**
	 * Looks past a differently colored neighbor in each direction. A match two away adds 2, three
	 * away 5 more, four away 20 more, so up to 27 per direction.
	 */
	private int calculatePossibleChainReactionsRating(PuyoMatrix dummyMatrix,
			short col, short row, int relationRating) {
		// Testen ob ein 2er, 3er oder 4er nach *unten* weitergebildet werden
		// kann
		if (!dummyMatrix.isSameColor(col, row, col, (short) (row + 1))
				&& dummyMatrix.isSameColor(col, row, col, (short) (row + 2))) {
			relationRating += POSSIBLE_CHAIN_REACTION_ONE_ROW_RATING;
			if (dummyMatrix.isSameColor(col, row, col, (short) (row + 3))) {
				relationRating += POSSIBLE_CHAIN_REACTION_TWO_ROWS_RATING;
				if (dummyMatrix.isSameColor(col, row, col, (short) (row + 4))) {
					relationRating += POSSIBLE_CHAIN_REACTION_THREE_ROWS_RATING;
				}
			}
		}

		// Testen ob ein 2er, 3er oder 4er nach *oben* weitergebildet werden
		// kann
		if (!dummyMatrix.isSameColor(col, row, col, (short) (row - 1))
				&& dummyMatrix.isSameColor(col, row, col, (short) (row - 2))) {
			relationRating += POSSIBLE_CHAIN_REACTION_ONE_ROW_RATING;
			if (dummyMatrix.isSameColor(col, row, col, (short) (row - 3))) {
				relationRating += POSSIBLE_CHAIN_REACTION_TWO_ROWS_RATING;
				if (dummyMatrix.isSameColor(col, row, col, (short) (row - 4))) {
					relationRating += POSSIBLE_CHAIN_REACTION_THREE_ROWS_RATING;
				}
			}
		}

		return relationRating;
	}

	/**
	 * Testet ob benachbarte Puyos der gleichen Farbe über die Kurve miteinander
	 * verbunden werden können. Wenn ja, dann positiv bewerten.
	 */
	private int calculateOverTheEdgeConnections(PuyoMatrix dummyMatrix,
			short col, short row, int relationRating) {
		// Testen nach über die Kurve möglichen Verknüpfungen
		if (dummyMatrix.isSameColor(col, row, (short) (col + 1), (short) (row + 1))
				&& dummyMatrix.isPlaceable((short) (col + 1), row)) {
			// Each diagonal match adds 3 only if the cell linking them (beside this puyo at its
			// row, or above it) can still take a puyo.
			relationRating += POSSIBLE_TWO_WAY_CONNECTION_RATING;
		}
		if (dummyMatrix.isSameColor(col, row, (short) (col + 1), (short) (row - 1))
				&& dummyMatrix.isPlaceable(col, (short) (row - 1))) {
			relationRating += POSSIBLE_TWO_WAY_CONNECTION_RATING;
		}
		if (dummyMatrix.isSameColor(col, row, (short) (col - 1), (short) (row + 1))
				&& dummyMatrix.isPlaceable((short) (col - 1), row)) {
			relationRating += POSSIBLE_TWO_WAY_CONNECTION_RATING;
		}
		if (dummyMatrix.isSameColor(col, row, (short) (col - 1), (short) (row - 1))
				&& dummyMatrix.isPlaceable(col, (short) (row - 1))) {
			relationRating += POSSIBLE_TWO_WAY_CONNECTION_RATING;
		}

		return relationRating;
	}

	/**
	 * Testet ob benachbarte Puyos der gleichen Farbe direkt miteinander
	 * verbunden werden können. Wenn ja, dann sehr stark positiv bewerten. Falls
	 * diese Möglichkeit nicht besteht, aber potentiell herstellbar wäre mit
	 * einem einzigen Platzierungswertgebnis nach sich ziehen, dann positiv
	 * bemessen. Sollte die Möglichkeit nicht bestehen und auch nicht mit einer
	 * Platzierung herstellbar sein, negativ bemessen.
	 */
	private int calculateDirectConnections(PuyoMatrix dummyMatrix, short col,
			short row, int relationRating) {

		// Testen nach einfachen Möglichkeiten zur Knotenbildung, Spalte für
		// Spalte
		if (dummyMatrix.isSameColor(col, row, col, (short) (row + 1))) {
			relationRating += DIRECT_CONNECTION_RATING;
		}
		// To the right: same color adds 10. Otherwise, an empty placeable cell adds 2 if a
		// connection was already counted in this call. Otherwise, an occupied cell subtracts 2.
		if (dummyMatrix.isSameColor(col, row, (short) (col + 1), row)) {
			relationRating += DIRECT_CONNECTION_RATING;
		} else if (relationRating > 0 && dummyMatrix.isPlaceable((short) (col + 1), row)) {
			relationRating += POSSIBLE_DIRECT_MULTI_CONNECTION_RATING;
		} else if (dummyMatrix.isValidPosition((short) (col + 1), row)
				&& !dummyMatrix.isEmpty((short) (col + 1), row)) {
			relationRating += UNPOSSIBLE_DIRECT_CONNECTION_RATING;
		}
		if (dummyMatrix.isSameColor(col, row, (short) (col - 1), row)) {
			relationRating += DIRECT_CONNECTION_RATING;
		} else if (relationRating > 0 && dummyMatrix.isPlaceable((short) (col - 1), row)) {
			relationRating += POSSIBLE_DIRECT_MULTI_CONNECTION_RATING;
		} else if (dummyMatrix.isValidPosition((short) (col - 1), row)
				&& !dummyMatrix.isEmpty((short) (col - 1), row)) {
			relationRating += UNPOSSIBLE_DIRECT_CONNECTION_RATING;
		}
		if (dummyMatrix.isSameColor(col, row, col, (short) (row - 1))) {
			relationRating += DIRECT_CONNECTION_RATING;
		} else if (relationRating > 0 && dummyMatrix.isPlaceable(col, (short) (row - 1))) {
			relationRating += POSSIBLE_DIRECT_MULTI_CONNECTION_RATING;
		} else if (dummyMatrix.isValidPosition(col, (short) (row - 1))
				&& !dummyMatrix.isEmpty(col, (short) (row - 1))) {
			relationRating += UNPOSSIBLE_DIRECT_CONNECTION_RATING;
		}
		return relationRating;
	}

	/**
	 * Simulates the pair and its resulting chain directly on dummyMatrix and returns the summed
	 * popping score.
	 */
	private int calculatePoppingRating(PuyoMatrix dummyMatrix, PuyoPair pp,
			short col, short rot) {
		Vector<FieldPosition> checkPopping;
		int poppingRating;
		short chainReactionCounter;

		poppingRating = 0;

		checkPopping = applyPuyoPair(dummyMatrix, pp, col, rot);

		// Each round pops around the given positions with the current chain count. After a pop,
		// everything falls, and the positions returned by dropAllPuyos start the next round. The
		// loop stops when a round has nothing to check.
		chainReactionCounter = 1;
		while (checkPopping.size() > 0) {
			poppingRating += dummyMatrix.performPopping(checkPopping,
					chainReactionCounter, 1);
			checkPopping.removeAllElements();
			if (dummyMatrix.puyosWerePopped()) {
				chainReactionCounter++;
				checkPopping = dummyMatrix.dropAllPuyos();
				dummyMatrix.resetPoppedPositions();
			}
		}
		return poppingRating;
	}

	private int calculateRating(short col, short rot) {
		PuyoMatrix dummyMatrix;
		int poppedRating;
		int finalRating;
		int genericFieldsRating;
		int colHeightRating;
		int colorlessRating;
		int relationRating;
		Boolean puyosPopped;

		// All simulation writes go to this clone rather than to field.getPuyos().
		dummyMatrix = field.getPuyos().clone();
		poppedRating = 0;
		genericFieldsRating = 0;
		colorlessRating = 0;

		poppedRating += calculatePoppingRating(dummyMatrix,
				field.getActivePuyoPair(), col, rot)
				* POPPED_RATING_MULTIPLIKATOR;

		// puyosPopped feststellen
		if (poppedRating > 0) {
			puyosPopped = true;
		} else {
			puyosPopped = false;
		}

		// An occupied cell at column 2, row 4 after popping counts as a lost game and rates
		// exactly -HIGHEST_RATING.
		if (!dummyMatrix.isEmpty(Field.PUYOPAIR_ENTERING_COL, (short) 4)) {
			// Das Spiel verloren zu haben bedeutet sehr schlecht zu sein
			finalRating = -HIGHEST_RATING;
		} else {
			genericFieldsRating = calculateGenericFieldsRating(dummyMatrix,
					poppedRating, genericFieldsRating, puyosPopped);

			// Rated after popping, so heights, relations and colorless counts reflect the settled
			// field.
			colHeightRating = calculateColHeightRating(dummyMatrix)
					* POSITIONING_RATING_MULTIPLIKATOR;

			relationRating = calculateRelationRating(dummyMatrix)
					* RELATION_RATING_MULTIPLIKATOR;

			colorlessRating += calculateColorlessPuyosRating(dummyMatrix)
					* COLORLESS_RATING_MULTIPLIKATOR;

			finalRating = poppedRating + genericFieldsRating + colHeightRating
					+ relationRating + colorlessRating;

		}

		return finalRating;
	}

	/**
	 * Every bonus needs a pop and scales with poppedRating. With poppedRating 40, a fully cleared
	 * field adds 4000. Being below 20% full, it also loses 28 (40 × 0.7, truncated to int), net
	 * 3972.
	 */
	private int calculateGenericFieldsRating(PuyoMatrix dummyMatrix,
			int poppedRating, int genericFieldsRating, Boolean puyosPopped) {
		// feld komplett geräumt?
		if (puyosPopped && dummyMatrix.getMatrixFullness() == 0) {
			genericFieldsRating += poppedRating * ALLCLEAR_RATING_MULTIPLIKATOR;
		}
		// feld gerade halb gefüllt?
		if (puyosPopped
				&& dummyMatrix.getMatrixFullness() > SEMI_FILLED_FIELD_FULLNESS) {
			genericFieldsRating += poppedRating
					* SEMI_FILLED_FIELD_RATING_MULTIPLIKATOR;
		}
		// feld kaum gefüllt?
		if (puyosPopped
				&& dummyMatrix.getMatrixFullness() < LOW_FILLED_FIELD_FULLNESS) {
			genericFieldsRating -= poppedRating
					* LOW_FILLED_FIELD_RATING_MULTIPLIKATOR;
		}

		// Crossing garbage
		if (puyosPopped && field.getCurrentPointsGap() > 0) {
			genericFieldsRating += poppedRating
					* GOT_COLORLESS_LOAD_RATING_MULTIPLIKATOR;
		}

		// Feld des Gegners gerade halb gefüllt?
		if (puyosPopped
				&& enemyField.getPuyos().getMatrixFullness() > SEMI_FILLED_FIELD_FULLNESS) {
			genericFieldsRating += poppedRating
					* SEMI_FILLED_ENEMY_FIELD_RATING_MULTIPLIKATOR;
		}
		// Eingangsspalte des Gegners in Gefahr?
		if (puyosPopped
				&& enemyField.getPuyos().getHighestRow(Field.PUYOPAIR_ENTERING_COL) < 8) {
			// Enemy column 2 with a highest row index below 8 earns the same 5× bonus as an enemy
			// field over 60% full; both can apply.
			genericFieldsRating += poppedRating
					* SEMI_FILLED_ENEMY_FIELD_RATING_MULTIPLIKATOR;
		}
		return genericFieldsRating;
	}
}
