package com.evravik;

/**
 * 
 * This simple position holder class is used to attach positions to the various
 * relevant vectors in the game logic (like vectors for legal moves, checking
 * popping etc).
 * 
 */
class FieldPosition {
	/**
	 * Mutable board coordinates; row grows downward.
	 */
	public short col, row;

	public FieldPosition(short col, short row) {
		this.col = col;
		this.row = row;
	}
}
