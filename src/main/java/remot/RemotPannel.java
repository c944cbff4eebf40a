/*
 * Routes remote-panel calls to the vertical or the landscape layout: most public methods check
 * Utils.is_vertical_guide and forward to RemotPannelVertical or RemotPannelLandscape. The
 * protected static views and listeners are shared with those variants. The seek-bar listener
 * pauses the receiver during a drag, sends seek commands as the thumb moves, and resumes play only
 * if the video was playing. While a drag is under way, update_remot_seek_bar_time ignores position
 * updates from outside. The button listeners toggle play and fullscreen from the Model flags.
 */
package remot;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.stevie.R;

import communication.remot.RemotCommunicator;

import java.util.HashMap;

import model.Model;
import model.Video;

import stevie.SteviePlayer;

import utils.Utils;

public class RemotPannel   {

    private static final String TAG = RemotPannel.class.getSimpleName();


    /**
     * True from the start to the end of a seek-bar drag; while it is set,
     * update_remot_seek_bar_time returns without moving the bar.
     */
    protected static boolean isProgressChanging = false;
    /**
     * While true, show_ui does nothing; set_new_video_loading clears it when a video_loading
     * message arrives.
     */
    protected static boolean isWhaitingForNewChannel = false;

    protected static View remotPannelView;
    protected static View remotNowPlayingView;
    protected static View remotSeekBarContainerView;
    protected static View remotControlsView;
    protected static RelativeLayout guideScreen;
    protected static SeekBar remotSeekBar;
    protected static SteviePlayer steviePlayer;
    protected static View topBannerContainerView;
    protected static View remotPannelLoadingView;
    protected static View remotPannelLoadingReadyToCastView;
    protected static LinearLayout innerGuideView;
    protected static TextView totalTimeView;
    protected static TextView currentTimeView;

    protected static final float ALPHA_HIDE = 0.4f;

    /**
     * Gets steviePlayer as a parameter, while the other forwarding methods check the static
     * steviePlayer field.
     */
    public static void init(SteviePlayer steviePlayer, LayoutInflater inflator, RelativeLayout guideScreen) {
           if(Utils.is_vertical_guide(steviePlayer))
               RemotPannelVertical.init(steviePlayer ,inflator ,guideScreen);
           else
               RemotPannelLandscape.init(steviePlayer, inflator, guideScreen);

    }


    public static void update_remot_now_playing(Video currentPlayingVideo) {
        if(Utils.is_vertical_guide(steviePlayer))
            RemotPannelVertical.update_remot_now_playing(currentPlayingVideo);
        else
            RemotPannelLandscape.update_remot_now_playing(currentPlayingVideo);
    }


    public static void hide_ui() {
        if(Utils.is_vertical_guide(steviePlayer))
            RemotPannelVertical.hide_ui();
        else
            RemotPannelLandscape.hide_ui();
    }

    public static void show_ui() {
        if (!isWhaitingForNewChannel) {
            if (Utils.is_vertical_guide(steviePlayer))
                RemotPannelVertical.show_ui();
            else
                RemotPannelLandscape.show_ui();
        }
    }


    public static void update_play_pause_button() {
        if ( Utils.is_vertical_guide(steviePlayer))
            RemotPannelVertical.update_play_pause_button();
        else
            RemotPannelLandscape.update_play_pause_button();
    }

    public static void update_full_screen_button() {
        if(Utils.is_vertical_guide(steviePlayer))
            RemotPannelVertical.update_full_screen_button();
        else
            RemotPannelLandscape.update_full_screen_button();
    }


    /**
     * lastProgress and isVideoWasPaused live in this single listener instance and carry state from
     * the start of a drag to its end.
     */
    protected final static SeekBar.OnSeekBarChangeListener on_remot_seek_bar_change = new SeekBar.OnSeekBarChangeListener() {
        long lastProgress = 0;
        boolean isVideoWasPaused = false;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser){
                // The bar itself is left alone while dragging; only the time label follows it.
                currentTimeView.setText(Utils.get_time_format(progress * 1000));

                lastProgress = progress;
                // Each drag step sends a seek at once, and the end of the drag sends the last
                // position again.
                Remot.send_seek_to((int)lastProgress);


            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

                isProgressChanging = true;
                Utils.logE(TAG, "SeekBar  ProgressChanging ... on Start Tracking");


                // Records whether the video was already paused, and sends a pause only if it was
                // playing.
                if (Model.isVideoPaused )
                    isVideoWasPaused = true;
                else
                {
                    isVideoWasPaused = false;
                    RemotCommunicator.send_pause();

                }


        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Utils.logE(TAG, "SeekBar  ProgressChanging ... on --  Stop  Tracking");
                Remot.send_seek_to((int) lastProgress);
                // Resumes only a video that this drag paused; a video paused by the user stays
                // paused and the flag is reset.
                if (isVideoWasPaused == false)
                    RemotCommunicator.send_play();
                else
                    isVideoWasPaused = false;

                // Set so that later refreshes with a null time show where the thumb was dropped.
                Model.currentVideoTime = lastProgress;

                isProgressChanging = false;


        }

    };


    protected final static View.OnClickListener on_full_screen_event = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG,"on_full_screen_event");
            // Only sends a command based on Model.isVideoFullscreen and does not change the flag;
            // the next playback_update from the receiver updates it.
            if (Model.isVideoFullscreen)
                RemotCommunicator.send_video_fullscreen_off();
            else
                RemotCommunicator.send_video_fullscreen_on();
        }
    };
    protected final static View.OnClickListener on_play_event = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG,"on_play_event");
            if (Model.isVideoPaused)
                RemotCommunicator.send_play();
            else
                RemotCommunicator.send_pause();
        }
    };

    protected final static View.OnClickListener on_next_event = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e(TAG,"on_next_event");
            RemotCommunicator.send_skip();

        }
    };

    protected final static View.OnClickListener on_replay_event = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG,"on replay_event");
            RemotCommunicator.send_replay();
        }
    };


    /**
     * Times are in seconds. A null duration leaves the bar's max and total label as they are, and
     * a null current time uses Model.currentVideoTime. For example, a duration of 300 sets max to
     * 300 and formats 300000 ms.
     */
    public static void update_remot_seek_bar_time(Integer currentTime , Integer videoDuration /*seconds*/) {
        if (isProgressChanging) {
            Utils.logE(TAG, "SeekBar  ... on ProgressChanging, No update");
            return;
        }

        if (videoDuration != null) {
            remotSeekBar.setMax(videoDuration);
            totalTimeView.setText(Utils.get_time_format(videoDuration * 1000));
        }
        if (currentTime == null ) {
           currentTime = (int)Model.currentVideoTime;
        }

        remotSeekBar.setProgress(currentTime);
        currentTimeView.setText(Utils.get_time_format(currentTime * 1000));

    }

    public static void show_loading(HashMap<Integer, String> channelDetails) {
        if(Utils.is_vertical_guide(steviePlayer))
            RemotPannelVertical.show_loading(channelDetails);
        else
            RemotPannelLandscape.show_loading(channelDetails);
    }

    public static void set_new_video_loading() {
        isWhaitingForNewChannel = false;

    }

    public static void clean_up() {
        // Does nothing when steviePlayer is null.
        if(steviePlayer != null){
            if(Utils.is_vertical_guide(steviePlayer))
                RemotPannelVertical.clean_up();
            else
                RemotPannelLandscape.clean_up();
        }
    }


    /**
     * Depends on remotControlsView having been set by the variant's init.
     */
    public static ImageView get_heart_button() {
       return (ImageView)remotControlsView.findViewById(R.id.remot_heart_img);
    }
}
