package com.evravik;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.generic.Audios;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/**
 * The host's part, as Android plays it: starts PuyoGame, touches its view, presses Back, draws its
 * screen, and waits for states that the game loop reaches in real time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Host {
	protected PuyoGame game;
	protected ActivityController<PuyoGame> controller;
	private final List<PuyoGame> games = new ArrayList<PuyoGame>();
	/** Every music player that the game created, the current one last. */
	protected final List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<MediaPlayer>());

	protected PuyoGame start() throws Exception {
		// Each start is a new process, whose Audios has set no track yet.
		audios("lastMusic").setInt(null, 0);
		// The host tells its media player what each track holds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		PowerManager.WakeLock before = ShadowPowerManager.getLatestWakeLock();
		controller = Robolectric.buildActivity(PuyoGame.class).setup();
		game = controller.get();
		games.add(game);
		waitFor("the game loop", () -> ShadowPowerManager.getLatestWakeLock() != before && ShadowPowerManager.getLatestWakeLock().isHeld());
		return game;
	}

	/** Android pauses the game, as when the user leaves it; returns once its game loop has ended. */
	protected void pause() throws InterruptedException {
		PowerManager.WakeLock loop = ShadowPowerManager.getLatestWakeLock();
		controller.pause();
		waitFor("the game loop to end", () -> !loop.isHeld());
	}

	/**
	 * The game loops of this test's games run on after the test: parking their matches keeps them
	 * from playing while later tests run.
	 */
	@After
	public void parkMatches() {
		for (PuyoGame g : games) {
			g.getOnePlayerMatch().setMatchPhase(Match.PAUSE_PHASE);
			g.getTwoPlayersMatch().setMatchPhase(Match.PAUSE_PHASE);
		}
	}

	protected View view() {
		return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	protected void swipe(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	protected void back() {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Draws the screen as Android would and gives its pixels. */
	protected Bitmap screen() {
		return draw(null);
	}

	/** Draws the screen and gives the texts written on it. */
	protected List<String> texts() {
		List<String> texts = new ArrayList<String>();
		draw(texts);
		return texts;
	}

	private Bitmap draw(final List<String> texts) {
		ShadowLooper.idleMainLooper();
		View decor = game.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (texts != null)
					texts.add(text);
				super.drawText(text, x, y, paint);
			}
		});
		return bitmap;
	}

	/** Polls until the condition holds; the game loop and the computer run on threads of their own. */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(10);
		}
	}

	/** The pool that Audios plays its sounds from. */
	protected static ShadowSoundPool sounds() throws Exception {
		return Shadows.shadowOf((SoundPool) audios("soundPool").get(null));
	}

	private static java.lang.reflect.Field audios(String name) throws Exception {
		java.lang.reflect.Field field = Audios.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	protected MediaPlayer music() {
		return players.get(players.size() - 1);
	}
}
