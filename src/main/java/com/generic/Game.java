/*
 * Base activity for a game. Subclasses register GUIs with addGui, preload bitmaps and sounds, and
 * call initGame and then startGame. startGame builds the DrawView and starts the Runtime loop,
 * which calls refreshGame on every frame. The current GUI id and the screen size are static
 * fields, so other classes read them without a Game instance. An optional reference resolution
 * lets layout values be written for one screen size and scaled to the actual one.
 */
package com.generic;

import android.app.Activity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;

public abstract class Game extends Activity {
	private static final String ANDROID_RUNTIME = "AndroidRuntime";
	private static final String EXCEPTION_TEXT_NO_GUIS = "Please add one or more guis first (with addGui())!";

	/**
	 * Set by subclasses; DrawView reads it on each draw and each touch.
	 */
	private static int currentGuiId;
	private static int height;
	/**
	 * Zero means no reference resolution is set, and the scale methods then return their input
	 * unchanged.
	 */
	private static short referenceHeight = 0;
	private static short referenceWidth = 0;
	private static int width;

	public static int getCurrentGuiId() {
		return currentGuiId;
	}

	public static boolean isCurrentGuiId(int id) {
		return currentGuiId == id;
	}

	public static void setCurrentGuiId(int id) {
		currentGuiId = id;
	}

	private DrawView drawView = null;
	private HashMap<Integer, GenericGUI> guis;

	private Preloader preloader = null;
	private Runtime runtime = null;

	protected void addGui(int id, GenericGUI gui) {
		if (guis == null) {
			guis = new HashMap<Integer, GenericGUI>();
		}
		guis.put(id, gui);
	}

	protected DrawView getDrawView() {
		return drawView;
	}

	/**
	 * Bitmaps load before sounds. Each call replaces the earlier static maps and pool instead of
	 * adding to them.
	 */
	protected void preload(int[] bitmapIds, int[] soundIds) {
		if (preloader == null) {
			preloader = new Preloader(this);
		}
		preloader.loadBitmaps(bitmapIds);
		preloader.loadAudios(soundIds);
	}

	public void initGame() {
		// requestWindowFeature must run before the activity sets its content, which happens in
		// startGame through DrawView, so initGame must come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		height = this.getWindowManager().getDefaultDisplay().getHeight();
		// always treat the display as landscape
		if (height > width) {
			int tmp = width;
			width = height;
			height = tmp;
		}
	}

	protected void startGame() {
		try {
			// At least one addGui call must come before startGame, otherwise the process exits.
			if (guis == null) {
				throw new Exception();
			}
			drawView = new DrawView(this, guis);
			runtime = new Runtime(this);
			runtime.start();
		} catch (Exception e) {
			Log.e(ANDROID_RUNTIME, EXCEPTION_TEXT_NO_GUIS, e);
			System.exit(1);
		}
	}

	/**
	 * The game loop and its wake lock end while the activity is paused and start again on resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		runtime.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// runtime is null until startGame runs, so startGame must come before the first resume.
		// Runtime.start does nothing while the loop is running, so resuming right after startGame
		// does not start a second loop.
		runtime.start();
	}

	protected void setReferenceResolution(short xRef, short yRef) {
		setReferenceWidth(xRef);
		setReferenceHeight(yRef);
	}

	abstract public void refreshGame();

	public static int getHeight() {
		return height;
	}

	public static int getWidth() {
		return width;
	}

	public static boolean isReferenceResolutionDefined() {
		return (getReferenceWidth() != 0 && getReferenceHeight() != 0);
	}

	public static boolean doesReferenceResolutionDiffer() {
		return width != getReferenceWidth() || height != getReferenceHeight();
	}

	public static short getReferenceWidth() {
		return referenceWidth;
	}

	public static void setReferenceWidth(short referenceWidth) {
		Game.referenceWidth = referenceWidth;
	}

	public static short getReferenceHeight() {
		return referenceHeight;
	}

	public static void setReferenceHeight(short referenceHeight) {
		Game.referenceHeight = referenceHeight;
	}

	public static int scaleToActualWidth(int width) {
		// Example: with screen width 960 and reference width 480, 120 becomes (960 / 480) × 120 =
		// 240, truncated to an int.
		return (isReferenceResolutionDefined() && doesReferenceResolutionDiffer()) ? (int) (((double) Game.width / Game.referenceWidth) * width) : width;
	}

	public static int scaleToActualHeight(int height) {
		// Works the same way with heights. Scaling applies only when both reference values are set
		// and the screen differs in either dimension.
		return (isReferenceResolutionDefined() && doesReferenceResolutionDiffer()) ? (int) (((double) Game.height / Game.referenceHeight) * height) : height;
	}
}
