/*
 * Holds the game's audio as static state. load builds a SoundPool and maps each resource id to the
 * sound id the pool returns, and playSound later looks that id up. playMusic keeps one looping
 * MediaPlayer for background music and replaces it only when a different resource is requested.
 * load must run before any playSound. playMusic must run before the mute, unmute or stop calls,
 * because those use the player it creates.
 */
package com.generic;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class Audios {
	private static final String ANDROID_RUNTIME = "AndroidRuntime";
	private static final String EXCEPTION_SOUND_LOAD_FAIL = "A specific sound couldn't be loaded.";
	/**
	 * Music plays at this level, and unmuteMusic restores it.
	 */
	private static final float HALF_VOLUME = 0.5f;
	/**
	 * Up to four sound effects can play at once in the pool.
	 */
	private static final int MAX_STREAMS = 4;

	/**
	 * Keys are resource ids; values are the ids SoundPool.load returned for them.
	 */
	private static HashMap<Integer, Integer> audios;
	private static Game game;
	/**
	 * Starts at 0, so the first playMusic call with any non-zero id creates a player.
	 */
	private static int lastMusic;
	private static MediaPlayer musicPlayer;
	private static SoundPool soundPool;

	public static void load(Game g, int[] ressources) {
		HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>();
		game = g;
		soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < ressources.length; i++) {
			try {
				// Priority is 1. A failed load ends the process, so a partly filled map is never
				// stored.
				sounds.put(ressources[i], soundPool.load(g, ressources[i], 1));
			} catch (Exception e) {
				Log.e(ANDROID_RUNTIME, EXCEPTION_SOUND_LOAD_FAIL, e);
				System.exit(1);
			}
		}
		setAudios(sounds);
	}

	public static void muteMusic() {
		musicPlayer.setVolume(0, 0);
	}

	public static void playMusic(int music) {
		// Requesting the music that is already current does nothing, so the track does not
		// restart.
		if (music != lastMusic) {
			if (musicPlayer != null && musicPlayer.isPlaying())
				stopMusic();
			// The old player is done with, so its native resources go too.
			if (musicPlayer != null)
				musicPlayer.release();
			musicPlayer = MediaPlayer.create(game, music);
			musicPlayer.start();
			musicPlayer.setVolume(HALF_VOLUME, HALF_VOLUME);
			musicPlayer.setLooping(true);
			lastMusic = music;
		}
	}

	public static void playSound(int sound, float speed) {
		playSound(sound, speed, 1);
	}

	public static void playSound(int sound, float speed, float volume) {
		// Precondition: sound must be one of the ids passed to load. Left and right volume are
		// equal, priority 1 with loop 0 plays the sound once, and speed is the playback rate.
		soundPool.play(audios.get(sound), volume, volume, 1, 0, speed);
	}

	public static void setAudios(HashMap<Integer, Integer> a) {
		audios = a;
	}

	public static void stopMusic() {
		musicPlayer.stop();
	}

	public static void unmuteMusic() {
		musicPlayer.setVolume(HALF_VOLUME, HALF_VOLUME);
	}
}
