package com.generic;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class Runtime implements Runnable {
	private static final String WAKE_LOCK_TAG = "My Tag";
	/**
	 * Frame budget in milliseconds, not frames per second.
	 */
	public static final byte REFRESH_RATE = 30;

	private final Game game;
	private long lastCall;
	/**
	 * The thread that runs the loop; any other thread leaves it at its next frame.
	 */
	private volatile Thread thread;

	public Runtime(final Game game) {
		this.game = game;
		lastCall = System.currentTimeMillis();
	}

	@Override
	public void run() {
		PowerManager pm = (PowerManager) game.getSystemService(Context.POWER_SERVICE);
		// Keeps the screen from switching off while the loop runs.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, WAKE_LOCK_TAG);
		wl.acquire();

		while (thread == Thread.currentThread()) {
			game.refreshGame();
			game.getDrawView().postInvalidate();
			long usedTime = System.currentTimeMillis() - lastCall;
			// Example: 12 ms of work leaves 18 ms of sleep. A frame of 30 ms or more skips
			// sleeping.
			long sleepingTime = REFRESH_RATE - usedTime;
			if (sleepingTime > 0) {
				try {
					Thread.sleep(sleepingTime);
				} catch (InterruptedException e) {
					Log.e("Runtime", e.getMessage());
					System.exit(1);
				}
			}
			// Resetting after the sleep makes the next measurement cover only refresh and
			// invalidate.
			lastCall = System.currentTimeMillis();
		}
		wl.release();
	}

	/**
	 * Starts the loop on a new thread, unless it runs already.
	 */
	public void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * The loop ends after its current frame and releases the wake lock.
	 */
	public void stop() {
		thread = null;
	}
}
