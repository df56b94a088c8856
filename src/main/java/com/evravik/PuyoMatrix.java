package com.evravik;

import android.graphics.Color;

import java.util.Vector;

/**
 * Puyos are stored as [col][row]. Gravity points toward row numRows-1, so row 0 is the top.
 * getPuyo, setPuyo and isValidPosition check bounds; isEmpty does not.
 */
public class PuyoMatrix {
	
	// Constant used for calculating the currently gained score.
	private static final int GAINED_POINTS_PER_POPPED_PUYO = 10;
	
	// Keeps track of popped positions.
	private Vector<FieldPosition> poppedPositions;
	
	// The number of columns and rows in the matrix.
	private final short numCols, numRows;
	
	// The matrix containing puyos (Puyo).
	private final Puyo[][] puyos;
	
	
	public PuyoMatrix(short numCols, short numRows) {
		this.numCols = numCols;
		this.numRows = numRows;
		puyos = new Puyo[numCols][numRows];
		resetPoppedPositions();
	}
	
	/**
	 * Checks whether two particular Puyos are not colorless (Color.GRAY) and if
	 * they are of the same color.
	 */
	private static boolean isSameColor(Puyo puyo1, Puyo puyo2) {
		// Colorless puyos never match, not even each other. This keeps them out of same-color
		// groups.
		return puyo1.getColor() != Color.GRAY && puyo2.getColor() != Color.GRAY &&
				puyo1.getColor() == puyo2.getColor();
	}
	
	/**
	 * Calculates the score based on the number of popped Puyos and the current chain
	 * reaction chain.
	 */
	public int calculateScore(int numPuyos, short chainReactionCounter) {
		// Score is puyos * 10 * chain squared. For example, 4 puyos at chain 2 give 4 * 10 * 4 =
		// 160. A chain of 0 gives 0.
		return numPuyos * GAINED_POINTS_PER_POPPED_PUYO * chainReactionCounter * chainReactionCounter;
	}
	
	/**
	 * Creates and returns a clone of this matrix.
	 */
	@Override
	public PuyoMatrix clone() {
		// Each puyo is copied into a fresh Puyo object, so changing the clone leaves this matrix
		// untouched. Popped positions are not copied; the clone starts with an empty list.
		PuyoMatrix cloned = new PuyoMatrix(numCols, numRows);
		// For all positions...
		for(short y = 0; y < numRows; y++) {
			for(short x = 0; x < numCols; x++) {
				// If there is a Puyo at the position...
				if(getPuyo(x, y) != null){
					// Clones the puyo to the cloned matrix.
					cloned.setPuyo(x, y, new Puyo(getPuyo(x, y).color));
				}
			}
		}
		return cloned;
	}
	
	/**
	 * Lets all Puyos fall to the lowest available place. Returns a vector with
	 * all the moved Puyo positions.
	 * 
	 * Note that this method may be costly, if it is called very often.
	 */
	public Vector<FieldPosition> dropAllPuyos() {
		// Scanning runs from the bottom up. The lowest empty row is therefore always below the
		// puyo being moved, so stacking order is kept. The stored position is where the puyo came
		// from. With 4 rows holding (0:B, 1:empty, 2:A, 3:empty), A moves from 2 to 3 and B from 0
		// to 2, and (x,2) and (x,0) are returned.
		Vector<FieldPosition> droppedPuyos = new Vector<FieldPosition>();
		// For each column...
		for(short x = 0; x < numCols; x++) {
			// Have we found an empty space yet?
			boolean foundEmptySpace = false;
			// Start from the lowest row.
			for(short y = (short)(numRows-1); y >= 0; y--) {
				// If the current position is empty.
				if(isEmpty(x, y)){
					// Makes sure the dropping loop is run as soon as a non-empty position is found.
					foundEmptySpace = true;
				} else {
					// If there is a Puyo at this position and we have found a possible place
					// for it to fall to on a previous iteration:
					if(foundEmptySpace) {
						// Find the lowest empty row in the current column...
						short lowestEmptyRow = getLowestEmptyRow(x);
						// ...and drop the Puyo to that row.
						movePuyo(x, y, x, lowestEmptyRow);
						// Add the dropped position to the vector of dropped ones.
						droppedPuyos.add(new FieldPosition(x, y));
					}
				}
			}
		}
		return droppedPuyos;
	}
	
	/**
	 * Returns the highest row of the Puyo filled areas in this matrix.
	 */
	public int getHighestRow() {
		// For each column this finds the first empty row from the bottom, and returns the smallest
		// of these. A smaller index is higher up.
		int highestRow = numRows-1;
		// For all columns...
		for(short x = 0; x < numCols; x++) {
			for(short y = (short)(numRows-1); y >= 0; y--) {
				// If this position is empty.
				if(isEmpty(x, y)) {
					// If this is higher than the current highest row:
					if(y < highestRow)
						// Sets the highest row.
						highestRow = y;
					// Break out of the loop to avoid unneeded calculations.
					y = -1;
				}
			}
		}
		return highestRow;
	}
	
	/**
	 * Returns the highest row of the Puyo filled areas at a specified column.
	 */
	public int getHighestRow(short col) {
		int highestRow = numRows-1;
		for(short y = (short)(numRows-1); y >= 0; y--) {
			// If this position is empty.
			if(isEmpty(col, y)) {
				// If this is higher than the current highest row:
				if(y < highestRow)
					// Sets the highest row.
					highestRow = y;
				// Break out of the loop to avoid unneeded calculations.
				y = -1;
			}
		}
		return highestRow;
	}
	
	/**
	 * Returns the highest row index in a specified column that does not contain
	 * a Puyo.
	 */
	public short getLowestEmptyRow(short col) {
		// Start at the lowest position.
		for(short y = (short)(numRows-1); y >= 0; y--) {
			// If the position is empty.
			if(isEmpty(col, y)) {
				// Return this row.
				return y;
			}
		}
		// If all rows are filled, return -1.
		return -1;
	}
	
	/**
	 * Checks how much of the playing area (rows 5 and below) is filled.
	 * Returns the ratio of filled positions to numCols * 14 positions.
	 */
	public double getMatrixFullness() {
		// Only the unbroken stack from the bottom, within rows 5 and below, is counted; a gap ends
		// the count for that column. The divisor is always numCols * 14. For example, 21 puyos in
		// 6 columns give 21 / 84 = 0.25.
		int count = 0;
		// For all columns...
		for(short x = 0; x < numCols; x++) {
			// For all rows from the playing area, starting from the bottom.
			for(short y = (short)(numRows-1); y >= Field.BUFFER_ROWS; y--) {
				// If there is no Puyo at this position.
				if(isEmpty(x, y)) {
					// We have found the top Puyo for this column, break out of the loop.
					y = -1;
				} else {
					count++;
				}
			}
		}
		return (double) count / (numCols * Field.PLAYABLE_ROWS);
	}
	
	/**
	 * Returns the number of colorless Puyos in the matrix.
	 */
	public int getNumColorlessPuyos() {
		// Only the unbroken stack from the bottom is scanned, so colorless puyos above a gap are
		// not counted.
		int count = 0;
		// For all columns...
		for(short x = 0; x < numCols; x++) {
			// For all rows, starting from the bottom.
			for(short y = (short)(numRows-1); y >= 0; y--) {
				// If there is no Puyo at this position.
				if(isEmpty(x, y)) {
					// We have found the top Puyo for this column, break out of the loop.
					y = -1;
				} else {
					// Counts it if it is colorless (gray).
					if(getPuyo(x, y).getColor() == Color.GRAY)
						count++;
				}
			}
		}
		return count;
	}
	
	/**
	 * @return	the popped positions
	 */
	public Vector<FieldPosition> getPoppedPositions() {
		return poppedPositions;
	}
	
	/**
	 * @return	a specified Puyo in the matrix or null if no Puyo is located at that position.
	 */
	public Puyo getPuyo(short col, short row) {
		// An out-of-range position returns null instead of throwing.
		if(col < 0 || col >= numCols || row < 0 || row >= numRows || puyos[col][row] == null)
			return null;
		return puyos[col][row];
	}
	
	/**
	 * Tells whether a specified position is both valid and if there are no Puyo at that field.
	 */
	public boolean isAccessable(short col, short row) {
		return col >= 0 && col < numCols && row >= 0 && row < numRows && puyos[col][row] == null;
	}

	/**
	 * Tells whether a specified position is empty.
	 */
	public boolean isEmpty(short col, short row) {
		// There is no bounds check here, so an out-of-range position throws
		// ArrayIndexOutOfBoundsException. Use isEmptyAndValid for positions that may be off the
		// grid.
		return puyos[col][row] == null;
	}
	
	/**
	 * Tells whether a specified position is both valid and if there are no Puyo at that field.
	 */
	public boolean isEmptyAndValid(short col, short row) {
		return isValidPosition(col, row) && isEmpty(col, row);
	}
	
	/**
	 * Checks whether a Puyo can be placed at a certain field position.
	 */
	public boolean isPlaceable(short col, short row) {
		// Makes sure that the specified position is valid and empty.
		if(isValidPosition(col, row) && isEmpty(col, row)) {
			// Makes sure that the position two rows below is invalid or occupied.
			return !isValidPosition(col, (short)(row + 2)) || !isEmpty(col, (short)(row + 2));
		}
		return false;
	}
	
	/**
	 * Returns whether two positions in the matrix has the same Puyo color.
	 */
	public boolean isSameColor(short col1, short row1, short col2, short row2) {
		// Checks if the positions are valid, not empty and if the Puyos are of the same color.
		return isValidPosition(col1, row1) && isValidPosition(col2, row2) && !isEmpty(col1, row1) && !isEmpty(col2, row2)
			&& (getPuyo(col1, row1).color == getPuyo(col2, row2).color);
	}

	
	/**
	 * Checks whether a position in the matrix is a valid position.
	 */
	public boolean isValidPosition(short col, short row) {
		return col >= 0 && col < numCols && row >= 0 && row < numRows;
	}
	
	/**
	 * Move a Puyo from one position to another.
	 * Make sure the positions are valid.
	 */
	public void movePuyo(short fromCol, short fromRow, short toCol, short toRow) {
		// The destination is set before the source is cleared. If from equals to, the puyo is
		// removed. Because setPuyo ignores invalid positions, moving to one drops the puyo.
		setPuyo(toCol, toRow, getPuyo(fromCol, fromRow));
		setPuyo(fromCol, fromRow, null);
	}
	
	/**
	 * Checks each position stored in checkPopping for popping.
	 * If four or more Puyos of the same color are linked together
	 * starting from a position, they will be popped, together with
	 * any colorless Puyos next to them.
	 * 
	 * The checkPopping vector is cleared afterwards.
	 * 
	 * Returns the score gained from this popping.
	 */
	public int performPopping(Vector<FieldPosition> checkPopping, short chainReactionCounter, float scoreMultiplier) {
		// Each start position is checked against the current matrix. A group already popped from
		// an earlier entry finds no puyo later, so it is not scored twice. The score is truncated
		// by the int cast: 5 puyos at chain 1 with multiplier 1.5 give (int)(50 * 1.5) = 75.
		int earnedScore = 0;
		// Stores the same colored positions found by checkForSameColor.
		Vector<FieldPosition> sameColorPositions = new Vector<FieldPosition>();
		// For each position to check for popping.
		for(int i = 0; i < checkPopping.size(); i++) {
			// Check for same colored Puyos starting from the current position.
			checkForSameColor(checkPopping.get(i), checkPopping.get(i), sameColorPositions);
			// If there are four or more such Puyos:
			if(sameColorPositions.size() > 3) {
				// Calculate the gained score for this popping.
				int thisScore = (int) (calculateScore(sameColorPositions.size(), chainReactionCounter) * scoreMultiplier);
				earnedScore += thisScore;
				// For all same colored connected Puyos:
				for(int j = 0; j < sameColorPositions.size(); j++) {
					// Sets the Puyo position to null.
					popPuyo(sameColorPositions.get(j).col, sameColorPositions.get(j).row);
					// Checks if any Puyos above, below, to the left or
					// to the right are colorless and subsequently pops them.
					checkColorlessPuyo(sameColorPositions.get(j).col, sameColorPositions.get(j).row);
				}
			}
			// Clears the same colored positions vector.
			sameColorPositions.removeAllElements();
		}
		// Clear the vector of popping points.
		checkPopping.removeAllElements();
		
		return earnedScore;
	}
	
	/**
	 * Returns whether any Puyos were popped since the popped positions were last reset.
	 */
	public boolean puyosWerePopped() {
		// Popped positions build up across performPopping calls until resetPoppedPositions runs.
		return poppedPositions.size() > 0;
	}
	
	/**
	 * Clears the vector of popped positions.
	 */
	public void resetPoppedPositions() {
		// A new vector replaces the old one. A vector obtained earlier from getPoppedPositions
		// keeps its old contents.
		poppedPositions = new Vector<FieldPosition>();
	}
	
	/**
	 * Puts a specified Puyo in a certain field position.
	 */
	public void setPuyo(short col, short row, Puyo puyo) {
		// Out-of-range positions are silently ignored.
		if(col >= 0 && col < numCols && row >= 0 && row < numRows)
			puyos[col][row] = puyo;
	}
	
	/**
	 * Checks whether any colorless Puyos are located to the left,
	 * right, above or below the specified position and pops them if
	 * they are.
	 */
	private void checkColorlessPuyo(short col, short row) {
		// Neighbors off the grid are harmless, because getPuyo returns null for them. A colorless
		// puyo next to two popped ones is popped once; the second check finds it gone.
		popPuyoIfColorless((short)(col - 1), row);
		popPuyoIfColorless((short)(col + 1), row);
		popPuyoIfColorless(col, (short)(row - 1));
		popPuyoIfColorless(col, (short)(row + 1));
	}
	
	
	/**
	 * Inserts all positions connected to thisPos that have the same color
	 * as the Puyo at rootPos into a vector.
	 */
	private void checkForSameColor(FieldPosition rootPos, FieldPosition thisPos,
			Vector<FieldPosition> sameColorPositions) {
		// If the current position has a Puyo
		// and it is of the same color as the Puyo at rootPos...:
		if(getPuyo(thisPos.col, thisPos.row) != null
				&& isSameColor(getPuyo(thisPos.col, thisPos.row), getPuyo(rootPos.col, rootPos.row))) {
			// The first check uses rootPos itself, so an empty or colorless root yields an empty
			// group. Recursion depth and the linear duplicate scan both grow with the group size.
			boolean alreadyFound = false;
			
			// Checks if the current position have already been found.
			// (Positions are compared by column and row, since new
			// FieldPosition objects are created for each visit.)
			for(int i = 0; i < sameColorPositions.size(); i++) {
				if(thisPos.col == sameColorPositions.get(i).col && thisPos.row == sameColorPositions.get(i).row)
					alreadyFound = true;
			}
			if(!alreadyFound) {
				// Adds this position to the vector of same colored positions.
				sameColorPositions.add(thisPos);
				// Checks for other same colored Puyos in each of the four directions.
				checkForSameColor(rootPos, new FieldPosition((short)(thisPos.col + 1), thisPos.row), sameColorPositions);
				checkForSameColor(rootPos, new FieldPosition((short)(thisPos.col - 1), thisPos.row), sameColorPositions);
				checkForSameColor(rootPos, new FieldPosition(thisPos.col, (short)(thisPos.row + 1)), sameColorPositions);
				checkForSameColor(rootPos, new FieldPosition(thisPos.col, (short)(thisPos.row - 1)), sameColorPositions);
			}
		}

	}
	
	
	/**
	 * Pops a Puyo in a certain Puyo matrix position and Adds the position
	 * to a vector of all popped positions.
	 */
	private void popPuyo(short col, short row) {
		setPuyo(col, row, null);
		// Adds this position to the vector of popped positions.
		getPoppedPositions().add(new FieldPosition(col, row));
	}
	
	/**
	 * Pops a Puyo if it is colorless.
	 */
	private void popPuyoIfColorless(short col, short row) {
		// If there is a Puyo at the specified position:
		Puyo puyo = getPuyo(col, row);
		if(puyo != null) {
			// If it is colorless (gray):
			if(puyo.getColor() == Color.GRAY)
				// Pops the Puyo.
				popPuyo(col, row);
		}
	}
	
}
