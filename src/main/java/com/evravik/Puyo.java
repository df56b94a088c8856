/*
 * Holds one puyo's color value, set by the constructor and returned by getColor().
 */
package com.evravik;

public class Puyo {
	int color;

	public Puyo(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
