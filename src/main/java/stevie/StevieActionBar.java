/*
 * Manages the activity's action bar as a custom view holding the player controls, now-playing and
 * comment layouts. The constructor stores the action bar, the activity and a new UIControls in
 * static fields, and every static method here depends on it having run first. Program passes in
 * the current player through set_youtube_player and calls hide, show_now_playing and the size
 * methods. show_actoin_bar and toggle_actoin_bar refuse to act while a web view, share box or
 * loading slide is on screen, and PlayerState holds the screen state that the hide methods set and
 * read.
 */
package stevie;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.stevie.R;

import model.PlayerState;

import players.PlayerIterfase;

import ui_elements.CommentView;
import ui_elements.LoadingSlide;
import ui_elements.StevieWebView;
import ui_elements.UIControls;

import utils.Utils;

public class StevieActionBar {

    public final static String TAG = "StevieActionBar";

    //Action Bar Tools
    private static ActionBar actionBar;
    private static RelativeLayout mainActionBarView;
    private static SteviePlayer steviePlayerActivity;
    private static PlayerIterfase videoPlayer;
    private LayoutInflater inflator;
    /**
     * Set to true by Program.play_video and to false when a channel is requested.
     */
    public static Boolean video_is_playing_by_user = true;
    /**
     * Static so Program and other classes can reach the controls; null until the constructor runs.
     */
    public static UIControls controllers = null;
    public static ActionBarHandler actionBarHandler;

    /**
     * Built in the constructor on the calling thread's Looper; message codes other than these two
     * are ignored.
     */
    public class ActionBarHandler extends Handler {
        public static final int CHANNEL_REQUESTED = 4;
        public static final int CANCEL_COMMENT_TIMER = 7;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANNEL_REQUESTED:
                    Log.d(TAG, "CHANNEL_REQUESTED");
                    // Marks the next playback as not started by the user and moves the guide to
                    // the loading-slide state.
                    video_is_playing_by_user = false;
                    SteviePlayer.guideScreen.hide(PlayerState.LOADING_SLIDE);

                    break;

                case CANCEL_COMMENT_TIMER:
                    Log.d(TAG, "CANCEL_COMMENT_TIMER");
                    //cancel comment timer:
                    CommentView.clean();

                    break;

            }
        }
    }

    /**
     * setDisplayOptions with DISPLAY_SHOW_CUSTOM alone replaces the other display flags, so only
     * the inflated custom view shows on the bar. The close_web_view view must already be in the
     * activity's layout, or setting its listener throws.
     */
    public StevieActionBar(SteviePlayer activity) {
        Utils.log(TAG, "StevieActionBar start ");
        actionBarHandler = new ActionBarHandler();

        actionBar = activity.getActionBar();
        steviePlayerActivity = activity;

        actionBar.setBackgroundDrawable(null);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        inflator = (LayoutInflater) steviePlayerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainActionBarView = (RelativeLayout) inflator.inflate(R.layout.action_bar, null);
        controllers = new UIControls(activity, inflator, actionBar);
        //find the close button for the web view and set the event
        activity.findViewById(R.id.close_web_view).setOnClickListener(on_close_web_view_event);

        // add the custom view to the action bar
        actionBar.setCustomView(mainActionBarView);
    }

    //close the web view on tap
    private final View.OnClickListener on_close_web_view_event = new View.OnClickListener() {
        public void onClick(View v) {
            Log.e(TAG, "on_close_web_view_event");
            StevieWebView.hide_web_view();
        }
    };

    /**
     * Updates both this class's static reference and the controls, so both follow whenever Program
     * replaces its player.
     */
    public void set_youtube_player(PlayerIterfase player) {
        videoPlayer = player;
        controllers.set_youtube_player(player);
    }

    /**
     * A null state means VIDE_PLAYING. In GUIDE or START_STATE the bar stays up and the state is
     * unchanged.
     */
    public static void hide(Integer playerState) {
        if (playerState == null) playerState = PlayerState.VIDE_PLAYING;

        //CASE IF THE VIDEO IS LOADING
        if (PlayerState.get_current_player_state() == PlayerState.GUIDE || PlayerState.get_current_player_state() == PlayerState.START_STATE)
            return;

        //canceling the timer before hiding the action bar
        UIControls.hideActionBarTimer.cancel();
        actionBar.hide();
        PlayerState.set_current_player_state(playerState);
    }

    /**
     * Skips the GUIDE and START_STATE check and leaves the controls' hide timer running.
     */
    public static void hide_force(int playerState) {
        Utils.log(TAG, "force ActionBar hide");
        actionBar.hide();
        PlayerState.set_current_player_state(playerState);
    }

    /**
     * True when the now-playing layout is currently inside the bar's custom view.
     */
    public static boolean is_now_playing_showing() {
        return actionBar.getCustomView().findViewById(R.id.now_playing_layout) != null;
    }

    public static boolean is_comment_showing() {
        return actionBar.getCustomView().findViewById(R.id.comment_layout) != null;
    }

    public void set_size_full_screen() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainActionBarView.setLayoutParams(params);
    }

    /**
     * Width is 80% of the longer screen side (1920 px gives 1536), and height matches the player
     * view's current height. Nothing changes in GUIDE or START_STATE, and any exception, such as
     * one from a player with no view yet, is logged and leaves the size as it was.
     */
    public void set_size_not_full_screen() {
        if (PlayerState.get_current_player_state() != PlayerState.GUIDE && PlayerState.get_current_player_state() != PlayerState.START_STATE) {
            try {

                if (steviePlayerActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Utils.get_screen_width(steviePlayerActivity);
                } else {
                    Utils.get_screen_heigth(steviePlayerActivity);
                }

                int max_actoin_bar_width = (int) (Utils.get_big_side_screen_size(steviePlayerActivity) * 0.80);
                int vidoe_ratio = (int) videoPlayer.getView().getHeight();

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(max_actoin_bar_width, vidoe_ratio);
                mainActionBarView.setLayoutParams(params);

            } catch (Exception e) {
                Utils.logE(TAG, "Error - set_size_not_full_screen");
            }
        }
    }

    public void clean_up() {
        Utils.log(TAG, "clean_up Action Bar   ---     there is nothing to clean !!!!!");
    }

    private static void show_controllers() {
        controllers.show_controllers(mainActionBarView);
    }

    public void show_now_playing() {
        controllers.show_now_playing(mainActionBarView);
    }

    /**
     * When the controls area is already showing, a comment is swapped for the controls, visible
     * controls only get their hide timer reset, and the now-playing layout gains the controls.
     */
    public static void show_actoin_bar() {
        if (StevieWebView.is_web_view_showing() || UIControls.is_share_box_showing() || LoadingSlide.is_loading_slide_showing()) {
            Utils.logW(TAG, "show_actoin_bar() - return, and not show");
            if (StevieWebView.is_web_view_showing())
                Utils.logW(TAG, "show_actoin_bar() - is_web_view_showing() return");
            if (UIControls.is_share_box_showing())
                Utils.logW(TAG, "show_actoin_bar() - is_share_box_showing() return");
            if (LoadingSlide.is_loading_slide_showing())
                Utils.logW(TAG, "show_actoin_bar() - is_loading_slide_showing() return");
            return;
        }

        if (controllers.is_showing()) {
            if (is_comment_showing()) {
                //if a comment is showing, show the controllers
                show_controllers();
            } else if (controllers.is_controller_showing()) {
                UIControls.reset_hide_timer();
            } else if (is_now_playing_showing()) {
                UIControls.add_controllers_to_now_plying();
            }
        } else {
            show_controllers();//show the controller again
        }
    }

    /**
     * Unlike show_actoin_bar, a second call hides the bar, except in NOW_PLAYING, where the
     * controls are added to the now-playing layout instead.
     */
    public static void toggle_actoin_bar() {
        if (StevieWebView.is_web_view_showing() || UIControls.is_share_box_showing() || LoadingSlide.is_loading_slide_showing()) {
            Utils.log(TAG, "toggle_actoin_bar ----- return");
            return;
        }

        //if the controllers are off
        if (!controllers.is_showing()) {
            Utils.log(TAG, "toggle_actoin_bar ----- controllers.is_showing() == false");
            show_controllers();
        } else if (PlayerState.get_current_player_state() == PlayerState.NOW_PLAYING) {
            UIControls.add_controllers_to_now_plying();
        } else {
            Utils.log(TAG, "toggle_actoin_bar ----- controllers.is_showing() != false");
            hide(null);
        }

    }

}//end of ActionBar class
