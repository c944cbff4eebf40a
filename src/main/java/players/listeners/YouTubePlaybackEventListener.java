/*
 * Maps YouTube playback callbacks onto state strings for set_youtube_player_state, which logs each
 * one and acts on buffering and stop transitions.
 */
package players.listeners;

import com.google.android.youtube.player.YouTubePlayer;

public class YouTubePlaybackEventListener extends YouTubeListener implements YouTubePlayer.PlaybackEventListener {

    @Override public void onPlaying() {
        set_youtube_player_state("PLAYING");
    }

    /**
     * False gives "NOT BUFFERING", the exact string the base class needs to hide the buffer cover
     * and to spot a stop right after buffering.
     */
    @Override public void onBuffering(boolean isBuffering) {
        if (isBuffering) {
            set_youtube_player_state("BUFFERING");
        } else {
            set_youtube_player_state("NOT BUFFERING");
        }
    }

    @Override public void onStopped() {
         set_youtube_player_state("STOPPED");
    }

    @Override public void onPaused() {
        set_youtube_player_state("PAUSED");
    }

    @Override public void onSeekTo(int endPositionMillis) {
        set_youtube_player_state("SEEKTO: ... " + endPositionMillis);
    }

}
