/*
 * Runs the engine on a 1280x768 display, where reference positions and sizes scale by 1.6. Pixels
 * and taps just inside and just outside the scaled bounds of elements check that drawing and hit
 * tests agree. One test overrides the display to 800x480 to check the bitmap registry at scale 1.
 */
package com.generic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.evravik.Host;
import com.evravik.Match;
import com.evravik.PuyoGame;
import com.evravik.R;
import com.evravik.TwoPlayersMatch;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The engine on a display of 1280x768, where every reference position and size grows by 1.6.
 */
@Config(qualifiers = "w1280dp-h768dp-land-mdpi")
public class EngineTest extends Host {

	/**
	 * A bare ACTION_DOWN event at a point, enough for isTouched, which only reads the coordinates.
	 */
	private static MotionEvent at(float x, float y) {
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
	}

	@Test
	public void buttonsAndControlsAnswerWhereTheyAreDrawn() throws Exception {
		start();
		assertEquals(1280, Game.getWidth());
		// One Player, (70,200) 320x74 in the reference resolution, lies at (112,320) 512x118 here.
		Bitmap screen = screen();
		// x 140 lies inside the scaled One Player button at 112..623, and x 105 lies to its left
		// on the title background.
		assertEquals(Bitmaps.get(R.drawable.big_button).getBitmap().getPixel(160, 40), screen.getPixel(140, 380));
		assertEquals(Bitmaps.get(R.drawable.title_background_800).getBitmap().getPixel(0, 0), screen.getPixel(105, 380));
		// (111,380) is one pixel left of the button, and y 439 is just past its bottom edge at 320
		// + 118, so neither tap leaves the menu.
		tap(111, 380);
		tap(300, 439);
		assertEquals(PuyoGame.GUI_ID_MAINMENU, Game.getCurrentGuiId());
		tap(113, 321);
		assertEquals(PuyoGame.GUI_ID_ONEPLAYERMATCH, Game.getCurrentGuiId());
		waitFor("the countdown", () -> game.getOnePlayerMatch().getMatchPhase() == 1);
		// Pause, (720,10) 75x64, lies at (1152,16) 120x102.
		tap(1150, 60);
		assertEquals(1, game.getOnePlayerMatch().getMatchPhase());
		tap(1153, 117);
		assertEquals(2, game.getOnePlayerMatch().getMatchPhase());
	}

	@Test
	public void theAsteroidCounterSitsAboveTheTrailingField() throws Exception {
		start();
		// Two Player Easy, (70,289) 320x74 in the reference resolution, lies at (112,462) here.
		tap(200, 500);
		TwoPlayersMatch m = game.getTwoPlayersMatch();
		// The loop is paused so that the phase and scores set by hand stay as they are while the
		// frame is drawn.
		pause();
		m.setMatchPhase(Match.PLAYING_PHASE);
		m.getField(0).setScore(100);
		m.getField(1).setScore(0);
		// A gap of 100 is one gray asteroid, radius 10, 13 right of and 20 above the computer's
		// field at (460,45): at (756,43) here, radius 16.
		assertEquals(Color.GRAY, screen().getPixel(750, 50));
	}

	@Test
	public void vectorButtonsAndTextPaintsFollowTheDisplay() throws Exception {
		start();
		// The reference rectangle (100,100) 200x50 becomes (160,160) 320x80, covering x 160..479
		// and y 160..239.
		VectorButtonGUIElement button = new VectorButtonGUIElement("Go", 100, 100, 200, 50);
		Bitmap bitmap = Bitmap.createBitmap(1280, 768, Bitmap.Config.ARGB_8888);
		button.draw(new Canvas(bitmap));
		assertEquals(Color.GRAY, bitmap.getPixel(170, 170));
		assertEquals(0, bitmap.getPixel(150, 170));
		assertTrue(button.isTouched(at(479, 239)));
		// Hit tests are half-open, so 479 is the last column that hits.
		assertFalse(button.isTouched(at(481, 200)));
		assertEquals(Paint.Align.LEFT, PaintFactory.createTextPaint(Color.WHITE, 30).getTextAlign());
		Paint centred = PaintFactory.createTextPaint(Color.RED, 20, Paint.Align.CENTER);
		assertEquals(Paint.Align.CENTER, centred.getTextAlign());
		assertEquals(Color.RED, centred.getColor());
		// The size of 20 comes back unchanged, so the text paint factory does not scale text size
		// by the display.
		assertEquals(20f, centred.getTextSize(), 0f);
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-land-mdpi")
	public void bitmapRegistryDrawsClonesAndHitTests() throws Exception {
		start();
		BitmapGUIElement button = Bitmaps.get(R.drawable.big_button);
		assertEquals(320, button.getWidth());
		assertEquals(80, button.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
		Bitmaps.draw(R.drawable.big_button, new Canvas(bitmap));
		assertEquals(button.getBitmap().getPixel(160, 40), bitmap.getPixel(160, 40));
		BitmapGUIElement clone = Bitmaps.getClone(R.drawable.big_button);
		// A clone is a separate element with the same size and pixels as the registry's one.
		assertNotSame(button, clone);
		assertEquals(320, clone.getWidth());
		assertEquals(button.getBitmap().getPixel(160, 40), clone.getBitmap().getPixel(160, 40));
		assertTrue(Bitmaps.isTouched(R.drawable.big_button, at(319, 79)));
		// 319,79 is the last pixel inside the 320x80 button; x 320 is outside.
		assertFalse(Bitmaps.isTouched(R.drawable.big_button, at(320, 40)));
		// The sampled pixel is not transparent, so the pixel comparisons above do not pass merely
		// because both sides are empty.
		assertNotEquals(0, button.getBitmap().getPixel(160, 40));
	}
}
