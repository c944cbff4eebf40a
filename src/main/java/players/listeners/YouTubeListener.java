/*
 * Tracks the YouTube player's state as a string and reacts to some transitions. Each new state
 * moves the current one into lastYoutubePlayerState and is logged. A move from "NOT BUFFERING" to
 * "STOPPED" asks the program to recreate the YouTube player, and buffering start or end makes the
 * player show or hide its buffer cover. Subclasses feed states in from player callbacks.
 */
package players.listeners;

import android.util.Log;

import stevie.Program;
import stevie.SteviePlayer;

import utils.Utils;

public class YouTubeListener {

    protected static final String TAG = YouTubeListener.class.getSimpleName();

    /**
     * Starts non-null, so after the first call lastYoutubePlayerState is never null and the
     * compareTo check below cannot fail on it.
     */
    private           String      youtubePlayerState     = "UNINITIALIZED";
    private           String      lastYoutubePlayerState = null;

    /**
     * The old state must be saved before it is overwritten, because the recreate check compares
     * the new state with the previous one.
     */
    void set_youtube_player_state(String newYoutubePlayerState) {
        lastYoutubePlayerState = youtubePlayerState;
        youtubePlayerState = newYoutubePlayerState;
        log_youtube_player_state();

        if (youtubePlayerState.compareTo("STOPPED") == 0 && lastYoutubePlayerState.compareTo("NOT BUFFERING") == 0) {
            Utils.log(TAG, " -" + "RECREATE_YOUTUBE_PLAYER go" + "- ");
            Utils.send_msg_to_program(TAG, Program.ProgramHandler.RECREATE_YOUTUBE_PLAYER);
        }

        if (youtubePlayerState.compareTo("BUFFERING") == 0) Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.BUFFER_COVER_SHOW);

        if (youtubePlayerState.compareTo("NOT BUFFERING") == 0) Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.BUFFER_COVER_HIDE);
    }

    private void log_youtube_player_state() {
        Log.i(TAG, youtubePlayerState);
    }

}
