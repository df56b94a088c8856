/*
 * Plays matches through real taps and swipes on the 800x480 view, while the game loop runs them on
 * its own thread. Assertions are about taps that act at once, such as moves and phase changes.
 * Waits cover whatever the loop does over time, such as the countdown, landings, music and
 * asteroids. The tests check the field and pair state, the texts drawn on the canvas, screen
 * pixels, the played sounds and the music player shadows.
 */
package com.evravik;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;

import com.generic.Game;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Matches played through the screen while the game loop runs them in real time.
 */
public class MatchTest extends Host {

	private OnePlayerMatch startOnePlayer() throws Exception {
		start();
		// (230,237) lies on the One Player button of the main menu.
		tap(230, 237);
		return game.getOnePlayerMatch();
	}

	private static void waitForPlaying(Match m) throws InterruptedException {
		waitFor("the countdown", () -> m.getMatchPhase() == Match.PLAYING_PHASE);
	}

	@Test
	public void onePlayerPairsFallAndObeyButtonsAndSwipes() throws Exception {
		OnePlayerMatch m = startOnePlayer();
		assertEquals(Match.COUNTDOWN, m.getMatchPhase());
		waitFor("GO!", () -> texts().contains("GO!"));
		waitForPlaying(m);
		Field field = m.getField(0);
		PuyoPair pair = field.getActivePuyoPair();
		// The tap on the left control moves the pair from its entering column 2 to column 1, and
		// the right swipe moves it back.
		tap(47, 312);
		assertEquals(1, pair.getCol());
		swipe(400, 200, 480, 200);
		assertEquals(2, pair.getCol());
		tap(757, 312);
		assertEquals(PuyoPair.RIGHT, pair.getRotation());
		swipe(400, 300, 400, 190);
		assertEquals(PuyoPair.TOP, pair.getRotation());
		assertTrue(texts().containsAll(Arrays.asList("Score: ", "0", "Next: 500 - Place 5", "Level: ", "1")));
		// the next pair in its preview box, beside the empty background
		assertNotEquals(screen().getPixel(395, 60), screen().getPixel(395, 130));
		// Each poll taps the drop control and swipes down again, so the pair keeps falling fast
		// until it is placed.
		waitFor("the pair to land", () -> {
			tap(82, 372);
			swipe(400, 100, 400, 180);
			return field.getPuyoPairCounter() == 2;
		});
		// The pair stayed at column 2 with the TOP rotation, so it lands upright in rows 18 and
		// 17.
		assertNotNull(field.getPuyos().getPuyo((short) 2, (short) 18));
		assertNotNull(field.getPuyos().getPuyo((short) 2, (short) 17));
	}

	@Test
	public void aLostOnePlayerMatchEntersItsScoreInTheHighscores() throws Exception {
		OnePlayerMatch m = startOnePlayer();
		Field field = m.getField(0);
		for (short row = 6; row < Field.ROWS; row++)
			field.getPuyos().setPuyo(Field.PUYOPAIR_ENTERING_COL, row, new Puyo(Color.GRAY));
		field.setScore(600);
		waitFor("the match to be lost", () -> m.getMatchPhase() == Match.LOST_PHASE);
		// 600 beats the default fifth score of 500 but no other, so it takes index 4, shown as
		// place 5.
		assertEquals(4, m.getRecentlyAchievedPlace());
		assertEquals(600, game.getHighscores().getScoreEntries()[4].getScore());
		assertTrue(texts().containsAll(Arrays.asList("New Highscore - Place 5!", "Score: 600", "Continue", "Main Menu")));
		// (400,330) is Continue, which starts a new round with a fresh field at zero points.
		tap(400, 330);
		assertEquals(Match.COUNTDOWN, m.getMatchPhase());
		assertNotSame(field, m.getField(0));
		assertEquals(0, m.getField(0).getScore());
	}

	@Test
	public void pauseMutesTheMusicUntilContinue() throws Exception {
		OnePlayerMatch m = startOnePlayer();
		// The loop sets the playing phase just before it starts the battle music.
		waitFor("the battle music", () -> shadowOf(music()).getSourceResId() == R.raw.battle_v3);
		MediaPlayer battle = music();
		tap(757, 42);
		assertEquals(Match.PAUSE_PHASE, m.getMatchPhase());
		// Pausing sets the battle music's volume to 0, and Continue restores it to 0.5 once the
		// loop plays again.
		assertEquals(0f, shadowOf(battle).getLeftVolume(), 0f);
		assertEquals(Arrays.asList("Continue"), texts());
		tap(400, 330);
		waitForPlaying(m);
		assertEquals(0.5f, shadowOf(battle).getLeftVolume(), 0f);
	}

	/** Draws a late countdown frame, with the loop held, and tells whether its white text shows over the left field. */
	private boolean countdownShowsOverTheLeftField(Match m) throws InterruptedException {
		// The loop is paused first so that it cannot advance the phase or timer before the frame
		// is drawn, and it is resumed before the pixels are read.
		pause();
		m.setMatchPhase(Match.COUNTDOWN);
		m.setCountdownTimer((short) 450);
		Bitmap screen = screen();
		controller.resume();
		// Looks for any pixel in a 140x140 area over the left field whose red, green and blue all
		// exceed 150, which would be the white countdown text.
		for (int x = 200; x < 340; x++)
			for (int y = 150; y < 290; y++) {
				int pixel = screen.getPixel(x, y);
				if (Color.red(pixel) > 150 && Color.green(pixel) > 150 && Color.blue(pixel) > 150)
					return true;
			}
		return false;
	}

	@Test
	public void theCountdownIsDrawnOverTheFields() throws Exception {
		startOnePlayer();
		assertTrue(countdownShowsOverTheLeftField(game.getOnePlayerMatch()));
		// Back opens the quit dialog, (400,420) is its Main Menu button, and (230,326) starts Two
		// Player Easy.
		back();
		tap(400, 420);
		tap(230, 326);
		assertTrue(countdownShowsOverTheLeftField(game.getTwoPlayersMatch()));
	}

	@Test
	public void theExitButtonAsksBeforeLeavingTheMatch() throws Exception {
		OnePlayerMatch m = startOnePlayer();
		waitForPlaying(m);
		// (47,42) is the exit button; it only opens the quit dialog, and only its Main Menu button
		// at (400,420) leaves the match.
		tap(47, 42);
		assertEquals(Match.QUITTING_PHASE, m.getMatchPhase());
		assertEquals(Arrays.asList("Continue", "Main Menu"), texts());
		tap(400, 330);
		waitForPlaying(m);
		tap(47, 42);
		tap(400, 420);
		assertEquals(PuyoGame.GUI_ID_MAINMENU, Game.getCurrentGuiId());
	}

	@Test
	public void theComputerPlaysReceivesAsteroidsAndWinsTheRound() throws Exception {
		start();
		// (590,326) starts Two Player Hard, where field 1 is played by the computer.
		tap(590, 326);
		TwoPlayersMatch m = game.getTwoPlayersMatch();
		Field player = m.getField(0);
		Field computer = m.getField(1);
		waitFor("the computer to place a pair", () -> computer.getPuyoPairCounter() >= 2);
		// A 500-point lead sends asteroids to the computer, whose score rises by the points for
		// the colorless planets it receives.
		player.setScore(500);
		waitFor("asteroids", () -> computer.getScore() >= 490);
		waitFor("asteroids to land", () -> computer.getPuyos().getNumColorlessPuyos() > 0);
		// A planet at row 5 of the entering column blocks the player's next pair, and tapping drop
		// each poll hurries the current pair down.
		player.getPuyos().setPuyo(Field.PUYOPAIR_ENTERING_COL, (short) 5, new Puyo(Color.GRAY));
		waitFor("the round to end", () -> {
			tap(82, 372);
			return m.getMatchPhase() == Match.LOST_PHASE;
		});
		assertTrue(texts().containsAll(Arrays.asList("You Lose!", "0 : 1")));
		tap(400, 330);
		assertEquals(Match.COUNTDOWN, m.getMatchPhase());
		// Continue builds a new round with a computer player again, and keeps the tally of 0 : 1.
		assertNotNull(m.getField(1).getKi());
		assertTrue(texts().contains("0 : 1"));
	}

	@Test
	public void soundsPlayAndTheMusicSwitchesBetweenMenuAndMatch() throws Exception {
		start();
		MediaPlayer title = music();
		tap(230, 237);
		// Sounds go through the SoundPool of Audios, and music through MediaPlayer instances that
		// Host records in the order they were created.
		assertTrue(sounds().wasResourcePlayed(R.raw.button_pressed));
		assertTrue(sounds().wasResourcePlayed(R.raw.go));
		assertFalse(title.isPlaying());
		// The game loop starts the battle music when the countdown ends.
		waitFor("the battle music", () -> players.size() == 2 && music().isLooping());
		MediaPlayer battle = music();
		assertEquals(R.raw.battle_v3, shadowOf(battle).getSourceResId());
		assertTrue(battle.isPlaying());
		// The title player is released and not reused, and going back to the menu likewise
		// releases the battle player and creates a new title player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(title).getState());
		tap(47, 312);
		assertTrue(sounds().wasResourcePlayed(R.raw.moving));
		back();
		tap(400, 420);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(battle).getState());
		assertEquals(R.raw.title_v3, shadowOf(music()).getSourceResId());
		assertTrue(music().isPlaying());
	}
}
