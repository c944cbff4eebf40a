/*
 * Turns YouTube player lifecycle callbacks into state strings for the base class and passes
 * milestones on to the controller. A loaded video sends VIDEO_READY, an ended one sends
 * VIDEO_ENDED, and any error except UNAUTHORIZED_OVERLAY sends VIDEO_ERROR. When a video starts,
 * the action bar is shown and the comment view is cleared.
 */
package players.listeners;

import com.google.android.youtube.player.YouTubePlayer;

import stevie.Controller;
import stevie.StevieActionBar;

import ui_elements.CommentView;

import utils.Utils;

public class YouTubePlayerStateChangeListener extends YouTubeListener implements YouTubePlayer.PlayerStateChangeListener {

    @Override public void onLoading() {
        set_youtube_player_state("LOADING");
    }

    @Override public void onLoaded( String videoId ) {
        // The video id is appended, so this state never equals "STOPPED" or a buffering string and
        // starts no base-class action.
        set_youtube_player_state("LOADED " + videoId);

        Utils.send_msg_to_controller(TAG, Controller.VIDEO_READY);
    }

    @Override public void onAdStarted() {
        set_youtube_player_state("AD_STARTED");
    }

    @Override public void onVideoStarted() {
        set_youtube_player_state("VIDEO_STARTED");

        StevieActionBar.show_actoin_bar();

        CommentView.clean();
    }

    @Override public void onVideoEnded() {
        set_youtube_player_state("VIDEO_ENDED");

        Utils.send_msg_to_controller(TAG, Controller.VIDEO_ENDED);
    }

    @Override public void onError(YouTubePlayer.ErrorReason reason) {
        set_youtube_player_state("ERROR (" + reason + ")");

        // Overlay errors are not reported to the controller
        if (reason != YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY) {
            Utils.send_msg_to_controller(TAG, Controller.VIDEO_ERROR);
        }
    }

}
