/*
 * Holds the main and adjacent colors from which the PuyoPair constructor creates its two puyos;
 * both can be read and replaced.
 */
package com.evravik;

public class PuyoPairPrototype {

	private int adjacentPuyoColor;

	private int mainPuyoColor;

	public PuyoPairPrototype(int main, int adjacent) {
		mainPuyoColor = main;
		adjacentPuyoColor = adjacent;

	}

	public int getAdjacentPuyoColor() {
		return adjacentPuyoColor;
	}

	public int getMainPuyoColor() {
		return mainPuyoColor;
	}

	public void setAdjacentPuyoColor(int adjacentPuyoColor) {
		this.adjacentPuyoColor = adjacentPuyoColor;
	}

	public void setMainPuyoColor(int mainPuyoColor) {
		this.mainPuyoColor = mainPuyoColor;
	}

}
