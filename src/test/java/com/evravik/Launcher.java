package com.evravik;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.generic.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * The start. Robolectric stands in for Android: this does the host's part and nothing else. It
 * starts PuyoGame as Android would, on an 800x480 landscape display, then plays the steps of the
 * file named by -Dsteps (tap X Y, swipe X1 Y1 X2 Y2, back, wait MS) and after each step writes the
 * screen to target/screens/ and prints the step and the current GUI id.
 * Run: mvn -q test -Dtest=Launcher -Dsteps=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void run() throws Exception {
		List<String> steps = Files.readAllLines(new File(System.getProperty("steps")).toPath());
		// The host tells its media player what each track holds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		PuyoGame game = Robolectric.setupActivity(PuyoGame.class);
		View drawView = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		File screens = new File("target/screens");
		screens.mkdirs();
		screen(game, new File(screens, "00-start.png"));
		System.out.println("start -> GUI " + Game.getCurrentGuiId());
		int n = 0;
		for (String line : steps) {
			String[] s = line.trim().split("\\s+");
			if (s[0].isEmpty() || s[0].startsWith("#"))
				continue;
			switch (s[0]) {
			case "tap":
				touch(drawView, MotionEvent.ACTION_DOWN, s[1], s[2]);
				touch(drawView, MotionEvent.ACTION_UP, s[1], s[2]);
				break;
			case "swipe":
				touch(drawView, MotionEvent.ACTION_DOWN, s[1], s[2]);
				touch(drawView, MotionEvent.ACTION_MOVE, s[3], s[4]);
				touch(drawView, MotionEvent.ACTION_UP, s[3], s[4]);
				break;
			case "back":
				game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			case "wait":
				// The game loop runs on its own thread meanwhile.
				Thread.sleep(Long.parseLong(s[1]));
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + line);
			}
			n++;
			screen(game, new File(screens, String.format("%02d-%s.png", n, s[0])));
			System.out.println("step " + n + ": " + line.trim() + " -> GUI " + Game.getCurrentGuiId());
		}
	}

	private static void touch(View view, int action, String x, String y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(x), Float.parseFloat(y), 0));
	}

	private static void screen(PuyoGame game, File file) throws Exception {
		ShadowLooper.idleMainLooper();
		View decor = game.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
