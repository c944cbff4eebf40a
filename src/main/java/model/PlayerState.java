/*
 * Keeps one app-wide player state as a static int that starts at START_STATE and is read and
 * written through static methods. Each write logs the new value.
 */
package model;

import utils.Utils;

public class PlayerState {
	public static final String TAG = PlayerState.class.getSimpleName();

	public static final int VIDE_PLAYING = 0;
	public static final int NOW_PLAYING = 1;
	public static final int CONTROLLERS = 2;
	public static final int GUIDE = 4;
	public static final int WEB_VIEW = 5;
	public static final int SHARE = 6;
	public static final int COMMENTS = 7;
	public static final int START_STATE = 8;
	public static final int LOADING_SLIDE = 9;
	public static final int SEARCH = 10;
	public static final int REMOT = 10;

	/**
	 * Any int passed to the setter is stored as given.
	 */
	private static int CURRENT_PLAYER_STATE = START_STATE;

	public static void set_current_player_state(int player_state) {
		CURRENT_PLAYER_STATE = player_state;
		print_player_state();
	}

	/**
	 * @return the current player state
	 */
	public static int get_current_player_state() {
		return CURRENT_PLAYER_STATE;
	}

	public static void print_player_state() {
		Utils.log(TAG, "CURRENT_PLAYER_STATE = " +CURRENT_PLAYER_STATE);
	}
}
