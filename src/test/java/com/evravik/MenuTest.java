/*
 * Checks the game as Android launches it: full screen, a scale of 1 at 800x480, all drawables
 * loaded, title music, and a single game loop thread. It also checks the main menu buttons, the
 * instructions pages, the highscores screen, the Back key, pausing and resuming, and highscores
 * kept across a restart. Buttons are reached by tapping their reference coordinates through Host.
 */
package com.evravik;

import android.os.PowerManager;
import android.view.WindowManager;

import com.generic.Bitmaps;
import com.generic.Game;
import com.generic.ScoreEntry;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game as Android starts it, its menu and the screens that the menu opens.
 */
public class MenuTest extends Host {

	/**
	 * Counts live threads that have a com.generic.Runtime frame on their stack, which is how the
	 * game loop threads are recognised; other tests may leave loops running, so counts are
	 * compared as differences.
	 */
	private static long gameLoops() {
		return Thread.getAllStackTraces().values().stream()
				.filter(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().equals("com.generic.Runtime"))).count();
	}

	@Test
	public void launchShowsTheMainMenuWithEverythingLoaded() throws Exception {
		long loops = gameLoops();
		start();
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(800, Game.getWidth());
		assertEquals(480, Game.getHeight());
		assertEquals(800, Game.getReferenceWidth());
		assertEquals(480, Game.getReferenceHeight());
		assertNotNull(game.getHighscores());
		assertNotNull(game.getOnePlayerMatch());
		assertNotNull(game.getTwoPlayersMatch());
		for (java.lang.reflect.Field drawable : R.drawable.class.getFields())
			assertNotNull(drawable.getName(), Bitmaps.get(drawable.getInt(null)));
		// Launching must add exactly one loop thread.
		assertEquals(loops + 1, gameLoops());
		assertEquals(R.raw.title_v3, shadowOf(music()).getSourceResId());
		assertTrue(music().isPlaying());
		assertTrue(music().isLooping());
		assertEquals(PuyoGame.GUI_ID_MAINMENU, Game.getCurrentGuiId());
		assertTrue(texts().containsAll(Arrays.asList("One Player", "Two Player Easy", "Instructions", "Highscores", "Two Player Hard", "Exit")));
		// the title background around the buttons, a button under its caption
		assertNotEquals(screen().getPixel(20, 20), screen().getPixel(100, 237));
	}

	@Test
	public void leavingTheGameEndsItsLoopAndWakeLockUntilItComesBack() throws Exception {
		start();
		long loops = gameLoops();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		pause();
		// Pausing releases the loop's wake lock and ends its thread, and resuming starts a new
		// loop with a new wake lock that is held.
		assertFalse(lock.isHeld());
		waitFor("the loop's thread to end", () -> gameLoops() == loops - 1);
		controller.resume();
		waitFor("the loop to run again", () -> gameLoops() == loops && ShadowPowerManager.getLatestWakeLock().isHeld());
		tap(230, 237);
		waitFor("the countdown", () -> game.getOnePlayerMatch().getMatchPhase() == Match.PLAYING_PHASE);
	}

	@Test
	public void mainMenuButtonsOpenTheirScreens() throws Exception {
		start();
		// (230,415) opens Instructions, where (200,445) is the left button; on the first page that
		// button returns to the main menu.
		tap(230, 415);
		assertEquals(PuyoGame.GUI_ID_INSTRUCTIONS, Game.getCurrentGuiId());
		tap(200, 445);
		tap(590, 237);
		assertEquals(PuyoGame.GUI_ID_HIGHSCORES, Game.getCurrentGuiId());
		// (400,430) is the highscores screen's button back to the main menu.
		tap(400, 430);
		tap(230, 237);
		assertEquals(PuyoGame.GUI_ID_ONEPLAYERMATCH, Game.getCurrentGuiId());
		assertEquals(Match.COUNTDOWN, game.getOnePlayerMatch().getMatchPhase());
		back();
		tap(400, 420);
		// (230,326) is Two Player Easy and (590,326) is Two Player Hard; both set up field 1 with
		// a computer player.
		tap(230, 326);
		assertEquals(PuyoGame.GUI_ID_TWOPLAYERSMATCH, Game.getCurrentGuiId());
		assertNotNull(game.getTwoPlayersMatch().getField(1).getKi());
		back();
		tap(400, 420);
		TwoPlayersMatch easy = game.getTwoPlayersMatch();
		Field easyComputer = easy.getField(1);
		tap(590, 326);
		assertEquals(PuyoGame.GUI_ID_TWOPLAYERSMATCH, Game.getCurrentGuiId());
		// Starting Hard from the menu replaces the computer's field instead of reusing the Easy
		// one.
		assertNotEquals(easyComputer, easy.getField(1));
		assertNotNull(easy.getField(1).getKi());
	}

	@Test
	public void instructionsStepThroughThreePages() throws Exception {
		start();
		tap(230, 415);
		assertTrue(texts().containsAll(Arrays.asList("Controls", "Main Menu", "Next (2/3)")));
		// (600,445) is the right button, Next on the first two pages; on the third page it reads
		// Main Menu.
		tap(600, 445);
		assertTrue(texts().containsAll(Arrays.asList("Getting Points", "Back (1/3)", "Next (3/3)")));
		tap(600, 445);
		assertTrue(texts().containsAll(Arrays.asList("Asteroids", "Back (2/3)", "Main Menu")));
		tap(200, 445);
		assertTrue(texts().contains("Getting Points"));
		tap(200, 445);
		assertTrue(texts().contains("Controls"));
		tap(200, 445);
		assertEquals(PuyoGame.GUI_ID_MAINMENU, Game.getCurrentGuiId());
		tap(230, 415);
		tap(600, 445);
		tap(600, 445);
		// The third tap on the right button is pressed on page three, where it leads to the main
		// menu.
		tap(600, 445);
		assertEquals(PuyoGame.GUI_ID_MAINMENU, Game.getCurrentGuiId());
	}

	@Test
	public void highscoresScreenShowsTheDefaultsOnAFreshInstall() throws Exception {
		start();
		tap(590, 237);
		assertEquals(PuyoGame.GUI_ID_HIGHSCORES, Game.getCurrentGuiId());
		// A fresh install holds five default scores, each shown with the placeholder date because
		// none has a timestamp.
		assertTrue(texts().containsAll(Arrays.asList("10000", "7500", "5000", "2500", "500")));
		assertEquals(5, Collections.frequency(texts(), "--.--.---- --:--"));
		tap(400, 430);
		assertEquals(PuyoGame.GUI_ID_MAINMENU, Game.getCurrentGuiId());
	}

	@Test
	public void backOpensTheQuitDialogInAMatchAndElsewhereDoesNothing() throws Exception {
		// Back in the main menu ends the process, so each screen is checked before Back.
		start();
		tap(230, 415);
		assertEquals(PuyoGame.GUI_ID_INSTRUCTIONS, Game.getCurrentGuiId());
		back();
		assertEquals(PuyoGame.GUI_ID_INSTRUCTIONS, Game.getCurrentGuiId());
		tap(200, 445);
		tap(590, 237);
		assertEquals(PuyoGame.GUI_ID_HIGHSCORES, Game.getCurrentGuiId());
		back();
		assertEquals(PuyoGame.GUI_ID_HIGHSCORES, Game.getCurrentGuiId());
		tap(400, 430);
		tap(230, 237);
		assertEquals(PuyoGame.GUI_ID_ONEPLAYERMATCH, Game.getCurrentGuiId());
		back();
		assertEquals(Match.QUITTING_PHASE, game.getOnePlayerMatch().getMatchPhase());
		assertTrue(texts().containsAll(Arrays.asList("Continue", "Main Menu")));
	}

	@Test
	public void highscoresAreThereAfterARestart() throws Exception {
		start();
		// 6000 sorts below 10000 and 7500, so tryAddScore returns index 2 and pushes 5000 down to
		// index 3.
		assertEquals(2, game.getHighscores().tryAddScore(6000));
		// A second start launches a new activity, whose highscores must be read back from storage
		// rather than held in memory.
		start();
		ScoreEntry[] entries = game.getHighscores().getScoreEntries();
		assertEquals(6000, entries[2].getScore());
		assertNotEquals(0, entries[2].getTimestamp());
		assertEquals(5000, entries[3].getScore());
		tap(590, 237);
		assertTrue(texts().contains("6000"));
	}
}
