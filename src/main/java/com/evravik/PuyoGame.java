package com.evravik;

import android.os.Bundle;
import android.view.KeyEvent;

import com.generic.Audios;
import com.generic.Game;
import com.generic.Highscores;
import com.generic.Runtime;
import com.evravik.gui.HighscoresGUI;
import com.evravik.gui.InstructionsGUI;
import com.evravik.gui.MainMenuGUI;
import com.evravik.gui.OnePlayerMatchGUI;
import com.evravik.gui.TwoPlayersMatchGUI;

/**
 * Class representing the entire game, that is:
 * access to GUIs for different game phases and communication between GUIs.
 * 
 */
public class PuyoGame extends Game {
	
	// Ids for the GUIs. Can be used to switch between different GUIs.
	public static final int GUI_ID_MAINMENU = 0;
	public static final int GUI_ID_INSTRUCTIONS = 1;
	public static final int GUI_ID_HIGHSCORES = 2;
	public static final int GUI_ID_ONEPLAYERMATCH = 3;
	public static final int GUI_ID_TWOPLAYERSMATCH = 4;
	
	// A reference to the current highscores.
	private Highscores highscores;
	
	// The OnePlayerMatch object performing one-player matches.
	private OnePlayerMatch onePlayerMatch;
	// The TwoPlayersMatch object performing two-players matches.
	private TwoPlayersMatch twoPlayersMatch;
	

	/**
	 * Passed to setReferenceResolution in onCreate, before any GUI is created or added.
	 */
	private final short referenceWidth = 800;
	private final short referenceHeight = 480;
	
	
	// The sounds are preloaded from these files.
	private final int[] audios = new int[] { R.raw.button_pressed, R.raw.colorless_landing, R.raw.go, R.raw.landing,
			R.raw.lose, R.raw.moving, R.raw.new_level, R.raw.pop_them, R.raw.win };
	// The bitmaps are preloaded from these files.
	private final int[] bitmaps = new int[] { R.drawable.big_button, R.drawable.blue_planet_32, R.drawable.blue_planet_connection_32,
			R.drawable.button_drop, R.drawable.button_exit, R.drawable.button_left, R.drawable.button_right, R.drawable.button_rotate_left,
			R.drawable.button_rotate_right, R.drawable.colorless_32, R.drawable.green_planet_32, R.drawable.green_planet_connection_32, R.drawable.icon,
			R.drawable.match_bg, R.drawable.pause_button, R.drawable.purple_planet_32, R.drawable.purple_planet_connection_32, R.drawable.red_planet_32,
			R.drawable.red_planet_connection_32, R.drawable.title_background_800, R.drawable.yellow_planet_32, R.drawable.yellow_planet_connection_32,
			R.drawable.instructions_1, R.drawable.instructions_2, R.drawable.instructions_3
	};

	
	// Returns the current highscores object.
	public Highscores getHighscores() {
		return highscores;
	}
	
	
	// Returns the one player match object.
	public OnePlayerMatch getOnePlayerMatch() {
		return onePlayerMatch;
	}
	
	// Returns the two players match object.
	public TwoPlayersMatch getTwoPlayersMatch() {
		return twoPlayersMatch;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Initiate the game.
		initGame();
		
		// Set the reference width (display) and height.
		setReferenceResolution(referenceWidth, referenceHeight);
		
		// Create highscores.
		setHighscores(new Highscores(this));
		
		// Create the one player match and two players match objects used for playing matches.
		onePlayerMatch = new OnePlayerMatch(getHighscores());
		// The one-player match above is built with getHighscores(), so setHighscores must stay
		// before it. Moving it later would hand the match a null highscores.
		twoPlayersMatch = new TwoPlayersMatch();
		
		// Add the GUIs:
		addGui(GUI_ID_MAINMENU, new MainMenuGUI(this));
		addGui(GUI_ID_INSTRUCTIONS, new InstructionsGUI(this));
		addGui(GUI_ID_HIGHSCORES, new HighscoresGUI(this));
		addGui(GUI_ID_ONEPLAYERMATCH, new OnePlayerMatchGUI(this));
		addGui(GUI_ID_TWOPLAYERSMATCH, new TwoPlayersMatchGUI(this));
		// Set only after every addGui call, so the id always refers to a GUI that is already
		// registered. The main menu is the first GUI shown.
		setCurrentGuiId(GUI_ID_MAINMENU);

		// Preload the needed audios and bitmaps.
		preload(bitmaps, audios);
		
		// Start the game.
		startGame();
		
		// Starts the music.
		Audios.playMusic(R.raw.title_v3);
	}
	
	@Override
	public void onDestroy() {
		// super.onDestroy runs first, because nothing placed after System.exit would execute.
		super.onDestroy();
		// In order to fully close the application when it is shutting down.
		System.exit(1);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back has no effect in the instructions and highscores GUIs. In every case false is
		// returned, so the framework is told the key was not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// QUITTING_PHASE shows the quit menu of a match.
			if(isCurrentGuiId(PuyoGame.GUI_ID_ONEPLAYERMATCH)) {
				onePlayerMatch.setMatchPhase(Match.QUITTING_PHASE);
			} else if (isCurrentGuiId(PuyoGame.GUI_ID_TWOPLAYERSMATCH)) {
				twoPlayersMatch.setMatchPhase(Match.QUITTING_PHASE);
			} else if (isCurrentGuiId(PuyoGame.GUI_ID_MAINMENU)) {
				// This ends the process directly from the main menu, without passing through
				// onDestroy.
				System.exit(1);
			}
		}

		return false;
	}
	
	@Override
	public void refreshGame() {
		// Refresh the one player match or the two players match, if any of them are running.
		if(isCurrentGuiId(PuyoGame.GUI_ID_ONEPLAYERMATCH)) {
			// Only the match whose GUI is current advances. The other match keeps its state
			// unchanged until its GUI is shown again.
			getOnePlayerMatch().refreshGameState(Runtime.REFRESH_RATE);
		} else if(isCurrentGuiId(PuyoGame.GUI_ID_TWOPLAYERSMATCH)) {
			getTwoPlayersMatch().refreshGameState(Runtime.REFRESH_RATE);
		}
	}
	
	/**
	 * Sets a new highscores. 
	 */
	public void setHighscores(Highscores highscores) {
		this.highscores = highscores;
	}
	
}
