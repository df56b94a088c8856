/*
 * Models the pair of puyos the player steers: a main puyo at (col, row) and an adjacent puyo whose
 * cell follows from rotation (TOP above, RIGHT to the right, BOTTOM below, LEFT to the left).
 * Moves and rotations change the grid position at once and start percentage counters that run down
 * from 100 and drive the drawing offsets. refreshState, called once per tick with the elapsed
 * time, advances those counters and moves the pair down one row whenever the falling counter goes
 * below zero in FALLING_PHASE. Through checkPlacing it writes both puyos into the field's matrix
 * once the pair has rested on something long enough. Every accepted move or rotation puts the
 * field back into FALLING_PHASE and halves the placing buffer.
 */
package com.evravik;

import com.generic.Audios;

public class PuyoPair {
	/**
	 * Rotation values 0 to 3 name the side of the main puyo on which the adjacent puyo sits;
	 * rotateRight steps through them in the order TOP, RIGHT, BOTTOM, LEFT.
	 */
	public static final short BOTTOM = 2;
	/**
	 * Speeds are divisors for applyTimeSlot, so the smaller DROP_SPEED makes a dropped pair fall
	 * about ten times faster than FALLING_SPEED (900 / 85).
	 */
	public static final short DROP_SPEED = 85;

	public static final short FALLING_SPEED = 900;

	public static final short LEFT = 3;
	private static final float MOVING_AUDIO_SPEED = 1f;
	private static final float MOVING_AUDIO_VOLUME = 0.2f;
	public static final short NUM_ROTATIONS = 4;
	/**
	 * Each accepted move or rotation divides placingBuffer by this, so a resting pair that is
	 * still being steered gets more time before placing; e.g. 1000 becomes 500.
	 */
	private static final int PLACING_BUFFER_DIVISOR_ON_STRUCK = 2;
	public static final short RIGHT = 1;
	private static final float ROTATING_AUDIO_SPEED = 0.7f;
	private static final float ROTATING_AUDIO_VOLUME = 0.7f;
	public static final short TOP = 0;
	private static final int _100_PERCENT = 100;
	private short col;
	/**
	 * A first sideways rotation blocked on both sides only arms one of these flags and clears the
	 * other; a second such press while armed flips the pair by 180 degrees. spawn clears both.
	 */
	private boolean doubleRotationFlagLeft;
	private boolean doubleRotationFlagRight;
	/**
	 * How long, in timeSlot units, drop() keeps the fast fall active; refreshState subtracts each
	 * timeSlot from dropping.
	 */
	private final short DROP_LENGTH = 175;
	private short dropping = 0;

	/**
	 * Percent of a row still to fall before the next one-row step; it must go below zero to
	 * trigger the step, which then adds 100, so any overshoot carries over.
	 */
	private short falling = 0;
	/**
	 * Subtracted from FALLING_SPEED, so a larger boost shortens the time per row.
	 */
	private int fallingBoost = 0;
	private final short MOVING_SPEED = 115;
	/**
	 * Slide counters set to 100 when col changes; while one is positive, the matching move is
	 * refused.
	 */
	private short movingLeft = 0;
	private short movingRight = 0;

	/**
	 * Rotation animation counters; while one is positive, the matching rotate call is refused.
	 */
	private short performingRotationLeft = 0;
	private short performingRotationRight = 0;
	private final short PLACING_BUFFER_LENGTH = 1200;
	/**
	 * Time the pair has rested on something; checkPlacing adds each timeSlot and places the pair
	 * at PLACING_BUFFER_LENGTH, and each one-row descent resets it to 0.
	 */
	private short placingBuffer = 0;
	private final short ROTATION_SPEED = 300;
	Puyo mainPuyo;

	Puyo adjacentPuyo;
	private short rotation;

	private short row;

	private final Field field;

	public PuyoPair(PuyoPairPrototype ppp, Field f) {
		mainPuyo = new Puyo(ppp.getMainPuyoColor());
		adjacentPuyo = new Puyo(ppp.getAdjacentPuyoColor());
		field = f;
		spawn();
	}

	public void drop() {
		dropping = DROP_LENGTH;
	}

	public Puyo getAdjacentPuyo() {
		return adjacentPuyo;
	}

	public short getAdjacentPuyoCol() {
		if (rotation == LEFT) {
			return (short) (col - 1);
		} else if (rotation == RIGHT) {
			return (short) (col + 1);
		} else {
			return col;
		}
	}

	public short getAdjacentPuyoRow() {
		if (rotation == TOP) {
			return (short) (row - 1);
		} else if (rotation == BOTTOM) {
			return (short) (row + 1);
		} else {
			return row;
		}
	}

	public short getCol() {
		return col;
	}

	public int getFallingboost() {
		return fallingBoost;
	}

	public Puyo getMainPuyo() {
		return mainPuyo;
	}

	public short getRotation() {
		return rotation;
	}

	public short getRow() {
		return row;
	}

	/**
	 * Points back toward the column the pair came from: positive while movingLeft runs, negative
	 * while movingRight runs, 0 otherwise; movingLeft is checked first.
	 */
	public short getXPercentOffset() {
		if (movingLeft > 0) {
			return movingLeft;
		}
		if (movingRight > 0) {
			return (short) (-movingRight);
		} else {
			return 0;
		}
	}

	public short getYPercentOffset() {
		// Gives -falling, so the pair is shifted by up to one row toward the row above; a negative
		// falling, not yet turned into a row step, gives 0.
		return (short) (falling < 0 ? 0 : -falling);
	}

	/**
	 * True when one rotateLeft from the current rotation would give desiredRot, e.g. TOP needs
	 * RIGHT now; values outside the four rotations give false.
	 */
	public boolean isLeftRotated(short desiredRot) {
		boolean result = true;

		switch (desiredRot) {
		case TOP:
			if (rotation != RIGHT) {
				result = false;
			}
			break;
		case RIGHT:
			if (rotation != BOTTOM) {
				result = false;
			}
			break;
		case BOTTOM:
			if (rotation != LEFT) {
				result = false;
			}
			break;
		case LEFT:
			if (rotation != TOP) {
				result = false;
			}
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	/**
	 * Mirror of isLeftRotated for rotateRight, e.g. desiredRot TOP needs LEFT now.
	 */
	public boolean isRightRotated(short desiredRot) {
		boolean result = true;

		switch (desiredRot) {
		case TOP:
			if (rotation != LEFT) {
				result = false;
			}
			break;
		case RIGHT:
			if (rotation != TOP) {
				result = false;
			}
			break;
		case BOTTOM:
			if (rotation != RIGHT) {
				result = false;
			}
			break;
		case LEFT:
			if (rotation != BOTTOM) {
				result = false;
			}
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	public boolean moveLeft() {
		boolean result;
		if (!field.isPuyoPairControlable()) {
			result = false;
		} else {
			// Only the cell left of the leftmost puyo at the pair's lowest row is checked, and a
			// slide is refused while the previous left slide still animates.
			short mostLeft = (short) (rotation == LEFT ? col - 1 : col);
			short mostBottom = (short) (rotation == BOTTOM ? row + 1 : row);
			if (field.getPuyos().isAccessable((short) (mostLeft - 1),
					mostBottom) && movingLeft <= 0) {
				col--;
				movingLeft = _100_PERCENT;
				// The fall step in refreshState only runs in FALLING_PHASE. This lets a pair resume
				// falling after sliding off its support.
				field.setMovePhase(Field.FALLING_PHASE);
				placingBuffer /= PLACING_BUFFER_DIVISOR_ON_STRUCK;

				Audios.playSound(R.raw.moving, MOVING_AUDIO_SPEED, MOVING_AUDIO_VOLUME);
				result = true;
			} else {
				result = false;
			}

		}
		return result;

	}

	public boolean moveRight() {
		boolean result;
		if (!field.isPuyoPairControlable()) {
			result = false;
		} else {
			// Mirror of moveLeft: checks the cell right of the rightmost puyo at the lowest row.
			short mostRight = (short) (rotation == RIGHT ? col + 1 : col);
			short mostBottom = (short) (rotation == BOTTOM ? row + 1 : row);
			if (field.getPuyos().isAccessable((short) (mostRight + 1),
					mostBottom) && movingRight <= 0) {
				col++;
				movingRight = _100_PERCENT;
				field.setMovePhase(Field.FALLING_PHASE);
				placingBuffer /= PLACING_BUFFER_DIVISOR_ON_STRUCK;

				Audios.playSound(R.raw.moving, MOVING_AUDIO_SPEED, MOVING_AUDIO_VOLUME);

				result = true;
			} else {
				result = false;
			}

		}
		return result;
	}

	/**
	 * checkPlacing must run first. It switches to PLACING_BUFFER_PHASE when the pair rests on
	 * something, which blocks this call's fall step.
	 */
	public void refreshState(short timeSlot) {
		// place the pair if something is under it:
		checkPlacing(timeSlot);

		// While dropping is positive the fall uses DROP_SPEED; e.g. a timeSlot of 30 takes
		// 30*100/900 = 3 percent off falling normally and 30*100/85 = 35 while dropping.
		falling = applyTimeSlot(falling, timeSlot, dropping > 0 ? DROP_SPEED
				: (short) (FALLING_SPEED - fallingBoost));
		movingLeft = applyTimeSlot(movingLeft, timeSlot, MOVING_SPEED);
		movingRight = applyTimeSlot(movingRight, timeSlot, MOVING_SPEED);
		performingRotationLeft = applyTimeSlot(performingRotationLeft,
				timeSlot, ROTATION_SPEED);
		performingRotationRight = applyTimeSlot(performingRotationRight,
				timeSlot, ROTATION_SPEED);
		// Clamped so repeated subtraction cannot wrap past the short range; dropping stays
		// negative until the next drop().
		dropping = (short) Math.max(dropping - timeSlot, Short.MIN_VALUE);

		// check if puyo is falling down and falling movement is needed
		// (falling<0):
		if (field.getMovePhase() == Field.FALLING_PHASE && falling < 0) {
			// Only one row per call, however far below zero falling went; the rest stays in
			// falling, e.g. -35 becomes 65.
			row += 1;
			falling += _100_PERCENT;
			placingBuffer = 0;

		}
	}

	/**
	 * Turns the pair TOP to LEFT to BOTTOM to RIGHT around the main puyo; desiredCol and
	 * desiredRow are the cell the adjacent puyo would take. Returns true only for a plain rotation
	 * into a free cell; kicks and flips change the pair but still return false.
	 */
	public boolean rotateLeft() {
		boolean result = true;
		if (!field.isPuyoPairControlable() || performingRotationLeft > 0) {
			result = false;
		} else {
			short desiredRotation = rotation;
			short desiredCol = col;
			short desiredRow = row;
			switch (rotation) {
			case TOP:
				desiredRotation = LEFT;
				desiredCol--;
				break;
			case RIGHT:
				desiredRotation = TOP;
				desiredRow--;
				break;
			case BOTTOM:
				desiredRotation = RIGHT;
				desiredCol++;
				break;
			case LEFT:
				desiredRotation = BOTTOM;
				desiredRow++;
				break;
			}
			if (field.getPuyos().isAccessable(desiredCol, desiredRow)) {
				rotation = desiredRotation;
				performingRotationLeft = _100_PERCENT;
				field.setMovePhase(Field.FALLING_PHASE);
				placingBuffer /= PLACING_BUFFER_DIVISOR_ON_STRUCK;

				Audios.playSound(R.raw.moving, ROTATING_AUDIO_SPEED,
						ROTATING_AUDIO_VOLUME);

			} else {

				// check wall-kick to the left:
				if (desiredRotation == RIGHT
						&& field.getPuyos().isAccessable(
								(short) (desiredCol - 2), desiredRow)) {
					// The right side is blocked but desiredCol - 2 (col - 1) is free, so the pair
					// shifts one column left and retries; the retry can run because this failed
					// attempt left performingRotationLeft unchanged.
					if (moveLeft()) {
						rotateLeft();
					}
				}
				// check wall-kick to the right:
				else if (desiredRotation == LEFT
						&& field.getPuyos().isAccessable(
								(short) (desiredCol + 2), desiredRow)) {
					// Mirror kick: col - 1 is blocked and col + 1 is free, so the pair shifts
					// right and retries.
					if (moveRight()) {
						rotateLeft();
					}
				}

				else if (desiredRotation != BOTTOM
						&& (desiredRotation == RIGHT || desiredRotation == LEFT)) {

					// look if two blocks surround:
					if (!field.getPuyos().isAccessable((short) (col + 1),
							desiredRow)
							&& !field.getPuyos().isAccessable(
									(short) (col - 1), desiredRow)) {
						// Both side cells are blocked. Coming from BOTTOM, the flip gives TOP and
						// moves row down one, swapping the two cells: with row 5 the adjacent puyo
						// was at 6, and now the main puyo is at 6 and the adjacent at 5.
						if (desiredRotation == RIGHT) {
							if (doubleRotationFlagRight) {
								rotation = TOP;
								Audios.playSound(R.raw.moving,
										ROTATING_AUDIO_SPEED,
										ROTATING_AUDIO_VOLUME);
								performingRotationLeft = _100_PERCENT;
								field.setMovePhase(Field.FALLING_PHASE);
								placingBuffer /= PLACING_BUFFER_DIVISOR_ON_STRUCK;
								doubleRotationFlagRight = false;
								row += 1;
							} else {
								doubleRotationFlagRight = true;
								doubleRotationFlagLeft = false;
							}
						}
						// Coming from TOP, the flip gives BOTTOM and moves row up one, again
						// swapping the cells: main at 5 and adjacent at 4 become main at 4 and
						// adjacent at 5.
						if (desiredRotation == LEFT) {
							if (doubleRotationFlagLeft) {
								rotation = BOTTOM;
								Audios.playSound(R.raw.moving,
										ROTATING_AUDIO_SPEED,
										ROTATING_AUDIO_VOLUME);
								performingRotationLeft = _100_PERCENT;
								field.setMovePhase(Field.FALLING_PHASE);
								placingBuffer /= PLACING_BUFFER_DIVISOR_ON_STRUCK;
								doubleRotationFlagLeft = false;
								row -= 1;

							} else {
								doubleRotationFlagRight = false;
								doubleRotationFlagLeft = true;

							}
						}
					}
				}

				result = false;
			}
		}

		return result;

	}

	/**
	 * Turns the pair TOP to RIGHT to BOTTOM to LEFT, with the same kicks, flips and return rule as
	 * rotateLeft; its flips set performingRotationRight.
	 */
	public boolean rotateRight() {
		boolean result = true;
		if (!field.isPuyoPairControlable() || performingRotationRight > 0) {
			result = false;
		} else {
			short desiredRotation = rotation;
			short desiredCol = col;
			short desiredRow = row;
			switch (rotation) {
			case TOP:
				desiredRotation = RIGHT;
				desiredCol++;
				break;
			case RIGHT:
				desiredRotation = BOTTOM;
				desiredRow++;
				break;
			case BOTTOM:
				desiredRotation = LEFT;
				desiredCol--;
				break;
			case LEFT:
				desiredRotation = TOP;
				desiredRow--;
				break;
			}
			if (field.getPuyos().isAccessable(desiredCol, desiredRow)) {
				rotation = desiredRotation;
				performingRotationRight = _100_PERCENT;
				field.setMovePhase(Field.FALLING_PHASE);
				placingBuffer /= PLACING_BUFFER_DIVISOR_ON_STRUCK;

				Audios.playSound(R.raw.moving, ROTATING_AUDIO_SPEED,
						ROTATING_AUDIO_VOLUME);

			} else {
				// check wall-kick to the left:
				if (desiredRotation == RIGHT
						&& field.getPuyos().isAccessable(
								(short) (desiredCol - 2), desiredRow)) {
					if (moveLeft()) {
						rotateRight();
					}
				}
				// check wall-kick to the right:
				else if (desiredRotation == LEFT
						&& field.getPuyos().isAccessable(
								(short) (desiredCol + 2), desiredRow)) {
					if (moveRight()) {
						rotateRight();
					}
				}

				else if (desiredRotation != BOTTOM
						&& (desiredRotation == RIGHT || desiredRotation == LEFT)) {
					// look if two blocks surround:
					if (!field.getPuyos().isAccessable((short) (col + 1),
							desiredRow)
							&& !field.getPuyos().isAccessable(
									(short) (col - 1), desiredRow)) {
						// Here RIGHT comes from TOP, so the flip gives BOTTOM and moves row up
						// one; LEFT comes from BOTTOM and moves row down one. Both swap the two
						// cells.
						if (desiredRotation == RIGHT) {
							if (doubleRotationFlagRight) {
								rotation = BOTTOM;
								Audios.playSound(R.raw.moving,
										ROTATING_AUDIO_SPEED,
										ROTATING_AUDIO_VOLUME);
								performingRotationRight = _100_PERCENT;
								field.setMovePhase(Field.FALLING_PHASE);
								placingBuffer /= PLACING_BUFFER_DIVISOR_ON_STRUCK;
								doubleRotationFlagRight = false;
								row -= 1;
							} else {
								doubleRotationFlagRight = true;
								doubleRotationFlagLeft = false;
							}
						}
						if (desiredRotation == LEFT) {
							if (doubleRotationFlagLeft) {
								rotation = TOP;
								Audios.playSound(R.raw.moving,
										ROTATING_AUDIO_SPEED,
										ROTATING_AUDIO_VOLUME);
								performingRotationRight = _100_PERCENT;
								field.setMovePhase(Field.FALLING_PHASE);
								placingBuffer /= PLACING_BUFFER_DIVISOR_ON_STRUCK;
								doubleRotationFlagLeft = false;
								row += 1;

							} else {
								doubleRotationFlagRight = false;
								doubleRotationFlagLeft = true;
							}
						}
					}
				}

				result = false;
			}
		}

		return result;
	}

	public void setFallingboost(int fallingboost) {
		this.fallingBoost = fallingboost;
	}

	/**
	 * Works in int with integer division and clamps at Short.MIN_VALUE before narrowing; e.g. 100
	 * with timeSlot 23 and speed 115 gives 100 - 20 = 80, so a slide takes five such calls.
	 */
	private short applyTimeSlot(short actualPercentage, short timeSlot,
			short speed) {
		return (short) Math.max(actualPercentage - timeSlot * _100_PERCENT / speed, Short.MIN_VALUE);
	}

	private void checkPlacing(short timeSlot) {
		// The pair rests when the cell below its lowest row is blocked in the main or the adjacent
		// column; for vertical rotations both checks test the same cell.
		short mostBottom = (short) (rotation == BOTTOM ? row + 1 : row);
		final PuyoMatrix puyos = field.getPuyos();
		if (!puyos.isAccessable(col, (short) (mostBottom + 1))
				|| !puyos.isAccessable(getAdjacentPuyoCol(),
						(short) (mostBottom + 1))) {
			field.setMovePhase(Field.PLACING_BUFFER_PHASE);
			placingBuffer += timeSlot;
			// A dropped pair is placed as soon as its next row step is due, without waiting out
			// the buffer.
			if (placingBuffer >= PLACING_BUFFER_LENGTH
					|| (dropping > 0 && falling < 0)) {
				puyos.setPuyo(col, row, mainPuyo);
				puyos.setPuyo(getAdjacentPuyoCol(), getAdjacentPuyoRow(),
						adjacentPuyo);
				// Both cells go to the field before GRAVITATION_PHASE, since in a horizontal pair
				// only one half may have been supported.
				field.setLocationToCheckGravitation(col, row);
				field.setLocationToCheckGravitation(getAdjacentPuyoCol(),
						getAdjacentPuyoRow());
				field.setMovePhase(Field.GRAVITATION_PHASE);

			}
		}

	}

	/**
	 * falling starts at 100, so a full row's time passes before the first one-row step.
	 */
	private void spawn() {
		rotation = TOP;
		col = Field.PUYOPAIR_ENTERING_COL;
		row = Field.BUFFER_ROWS;
		falling = _100_PERCENT;
		doubleRotationFlagLeft = false;
		doubleRotationFlagRight = false;

	}

}
