/*
 * Records playlist navigation as state strings; only a move to the next video also tells the
 * controller a video was skipped, and that message is sent before the state is logged.
 */
package players.listeners;

import com.google.android.youtube.player.YouTubePlayer;

import stevie.Controller;

import utils.Utils;

public class YouTubePlaylistEventListener extends YouTubeListener implements YouTubePlayer.PlaylistEventListener {

    @Override public void onNext() {
        Utils.send_msg_to_controller(TAG, Controller.VIDEO_SKIPED);

        set_youtube_player_state("NEXT VIDEO");
    }

    @Override public void onPrevious() {
        set_youtube_player_state("PREVIOUS VIDEO");
    }

    @Override public void onPlaylistEnded() {
        set_youtube_player_state("PLAYLIST ENDED");
    }

}
