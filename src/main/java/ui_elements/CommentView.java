/*
 * Shows a video's comments one after another inside the action bar, each typed out character by
 * character. init must run first, to inflate the comment layout and capture the action bar's
 * custom view. start_comments then swaps that view's children for the comment layout and starts a
 * chain of count-down timers. Each timer loads the next comment and schedules another, until the
 * comments run out or the player state no longer allows them. The index, video and timer are
 * static, so a new start or clean replaces the running chain.
 */
package ui_elements;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stevie.R;

import model.CommentData;
import model.PlayerState;
import model.Video;

import stevie.SteviePlayer;

import utils.TypeWriter;
import utils.Utils;

public class CommentView {
    private static SteviePlayer steviePlayer;
    private static RelativeLayout mainActionBarView;
    private static RelativeLayout commentView;
    private static final String TAG = "CommentView";
    /**
     * Milliseconds per typed character, handed to the TypeWriter and also used to size each
     * comment's display time.
     */
    private static final int CHARACTER_DELAY = 40;
    private static TextView sharerNameView;
    private static ImageView sharerImgView;
    private static TypeWriter commentTextView;
    private static Video currentVideo;
    private static CountDownTimer commentTimer;
    private static int commentIndex = 0;


    public static void init(SteviePlayer steviePlayer, LayoutInflater inflater) {
        CommentView.steviePlayer = steviePlayer;
        commentView = (RelativeLayout) inflater.inflate(R.layout.comment, null);
        commentTextView = (TypeWriter) commentView.findViewById(R.id.comment);
        sharerNameView = (TextView) commentView.findViewById(R.id.sharer_name);
        sharerImgView = (ImageView) commentView.findViewById(R.id.video_sharer_img);
        commentTextView.setCharacterDelay(CHARACTER_DELAY);
        mainActionBarView = (RelativeLayout) steviePlayer.getActionBar().getCustomView();
    }

    public static void start_comments(Video video) {
        Log.i(TAG, "start_comments ");
        // A chain still pending from an earlier start is stopped first.
        clean();
        currentVideo = video;
        commentIndex = 0;
        if (is_comment_allowed() && video.get_comment(commentIndex) != null) {
            // Stops the bar's own hide timer so it cannot close the bar while a comment shows; the
            // bar's usual contents are then replaced by the comment layout.
            UIControls.hideActionBarTimer.cancel();
            mainActionBarView.removeAllViews();
            mainActionBarView.addView(commentView);
            load_comment_to_view(video.get_comment(commentIndex));
            steviePlayer.getActionBar().show();
            // comments state
            PlayerState.set_current_player_state(PlayerState.COMMENTS);
            next_comment();
        } else
            Log.i(TAG, "there is no comment");
    }

    /**
     * Requires the comment at commentIndex to exist, since its text length sets the timer. Display
     * time is max(7000, length × 40 + 4000) ms: a 50-character comment gives 6000, so 7000 is
     * used; a 100-character one gives 8000. The one-second ticks do nothing.
     */
    public static void next_comment() {
        int timerInterval = 1000;
        int defaultInterval = 7000;
        int commentReadingIntervalMargin = 4000;
        int timerLong = currentVideo.get_comment(commentIndex).shareText.length() * CHARACTER_DELAY;
        int longtimerLong = Math.max(defaultInterval, timerLong + commentReadingIntervalMargin);
        commentTimer = new CountDownTimer(longtimerLong, timerInterval) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // When the next comment is present and the state still allows it, it is loaded and
                // the chain continues; otherwise the bar is emptied and hidden.
                commentIndex++;
                CommentData currentComment = currentVideo.get_comment(commentIndex);
                if (currentComment != null && is_comment_allowed()) {
                    load_comment_to_view(currentComment);
                    next_comment();
                } else {
                    if (currentComment == null)
                        Utils.log(TAG, "no more comments");
                    mainActionBarView.removeAllViews();
                    steviePlayer.getActionBar().hide();
                    // The comments ran out with the bar hidden: back to playing. A state another
                    // screen set meanwhile stays.
                    if (PlayerState.get_current_player_state() == PlayerState.COMMENTS)
                        PlayerState.set_current_player_state(PlayerState.VIDE_PLAYING);
                }
            }
        };
        commentTimer.start();
    }

    private static void load_comment_to_view(CommentData currentComment) {
        Utils.picasso_load_image(steviePlayer, sharerImgView, currentComment.sharerPictureSquare);
        sharerNameView.setText(currentComment.shareName);
        commentTextView.animateText(steviePlayer, currentComment.shareText);
    }

    /**
     * Cancels the pending timer and resets the index; the action bar and its contents are left as
     * they are.
     */
    public static void clean() {
        if (commentTimer != null)
            commentTimer.cancel();
        commentIndex = 0;
    }

    private static Boolean is_comment_allowed() {
        int currentPlayerState = PlayerState.get_current_player_state();
        // Comments may show in the states in which the bar itself may open, and in the comments
        // state this class sets itself.
        if (currentPlayerState == PlayerState.COMMENTS || currentPlayerState == PlayerState.NOW_PLAYING
                || currentPlayerState == PlayerState.VIDE_PLAYING || currentPlayerState == PlayerState.CONTROLLERS)
            return true;
        return false;
    }
}
