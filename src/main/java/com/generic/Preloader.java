/*
 * Passes arrays of resource ids to the static Bitmaps and Audios loaders, with the game as the
 * context.
 */
package com.generic;

public class Preloader {
	private final Game game;

	public Preloader(final Game game) {
		this.game = game;
	}

	public void loadAudios(int[] resourceIds) {
		Audios.load(game, resourceIds);
	}

	public void loadBitmaps(int[] resourceIds) {
		Bitmaps.load(game, resourceIds);
	}
}
