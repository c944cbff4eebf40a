/*
 * Drives playback of one program: it picks a native YouTube or MP4 player, plays videos on
 * request, and rotates sidebar and bottom ticker elements through the program style's states once
 * stack data is ready. Other code talks to it by posting message codes to the static
 * ProgramHandler, whose handleMessage calls private methods that share the states list, the state
 * pointer and the current ticker and sidebar elements. A one-second checkVideoTime loop, started
 * from play_video, feeds the seek bar and Model.currentVideoTime. program_clean_up must come last:
 * it clears and nulls the handler, removes every element and drops the player.
 */
package stevie;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.stevie.R;

import elements.Element;

import java.util.ArrayList;

import model.Model;
import model.PlayerState;
import model.ProgramData;
import model.ProgramStyle;
import model.State;
import model.Video;

import players.Mp4Player;
import players.PlayerIterfase;
import players.YouTubeFragment;

import stacks.Stacks;

import ui_elements.CommentView;
import ui_elements.LoadingSlide;
import ui_elements.UIControls;

import utils.Utils;

public class Program {

    public final String TAG = this.getClass().getSimpleName();

    /**
     * Static so other classes can reach the active player. recreate_youtube_player replaces it and
     * remove_video_element sets it to null, which also ends the checkVideoTime loop on its next
     * tick.
     */
    public static PlayerIterfase videoPlayer = null;
    /**
     * Index into states of the active state; next_state advances it with wrap-around.
     */
    private int currentStatePointer = 0;
    /**
     * Video last received through PLAY_VIDEO; save_current_video_time and the comments started at
     * second 7 use it.
     */
    private Video currentVideo = null;

    /**
     * Static and set from the program data in the constructor; play_stacks and show_stevie_logo
     * read it.
     */
    public static ProgramStyle programStyle;
    /**
     * Stays null until play_stacks finds a ready stack for the first state. A non-null value means
     * the rotation has started, so later play_stacks calls do nothing.
     */
    private ArrayList<State> states = null;
    public StevieActionBar stevieActionBar = null;

    private Element ticker = null;
    private Element sidebar = null;
    private SteviePlayer steviePlayer = null;
    /**
     * Static so that players, elements and UI code can post the codes below. program_clean_up sets
     * it to null, which stops checkVideoTime.
     */
    public static ProgramHandler programHandler;
    /**
     * Set once remove_bottem_element has run, so that show_next_bottom_element clears the ticker
     * instead of advancing. start_state_rotation and next_state reset it.
     */
    private Boolean isTickerCanceled = false;
    /**
     * Set by start_state_rotation unless the program is a single state with a single sidebar
     * element; updateFullScreenDisplay shows the sidebar only while it is true.
     */
    private boolean stacksDisplaying = false;

    private int TEST_TIME = 2;
    /**
     * Public and incremented on every checkVideoTime tick. A relative seek of TEST_TIME seconds
     * (2000 ms) happens only on the tick where the counter lands exactly on TEST_TIME, for example
     * after it is set to 1. Starting at TEST_TIME, the first tick makes it 3.
     */
    public int time_counter = TEST_TIME;

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * running the Program constructor, and every view change below happens on that thread.
     */
    public class ProgramHandler extends Handler {
        /**
         * Codes that handleMessage does not match, such as ADD_STATUSES and NEXT_COMMENT, fall to
         * the default branch and are only logged.
         */
        public static final int ADD_STATUSES = 0;
        public static final int PLAY_VIDEO = 1;
        public static final int REPLAY = 6;
        public static final int STACKSE_RAEDY = 9;
        public static final int ELEMENT_FINISHED = 10;
        public static final int SIDEBAR_ELEMENT_FINISHED = 11;
        public static final int BOTTOM_ELEMENT_FINISHED = 12;
        public static final int STATE_FINISHED = 13;
        public static final int NEXT_COMMENT = 18;

        //full screen
        public static final int SET_FULL_SCREEN = 21;
        public static final int SET_EXIT_FULL_SCREEN = 22;
        public static final int RECREATE_YOUTUBE_PLAYER = 23;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case STATE_FINISHED:
                    Log.i(TAG, "STATE_FINISHED");
                    // Only the bottom ticker is torn down here; the sidebar and the state pointer
                    // are left as they are.
                    remove_bottem_element();
                    break;

                case SIDEBAR_ELEMENT_FINISHED:
                    Log.i(TAG, "SIDEBAR_ELEMENT_FINISHED ");
                    show_next_sidebar_element();
                    break;

                case BOTTOM_ELEMENT_FINISHED:
                    Log.i(TAG, "BOTTOME_ELEMENT_FINISHED ");
                    Utils.logE(TAG, "BOTTOME_ELEMENT_FINISHED -- show_next_bottom_element ");
                    show_next_bottom_element();
                    break;

                case PLAY_VIDEO:
                    Log.i(TAG, "PLAY_VIDEO ");
                    StevieActionBar.hide(null);
                    LoadingSlide.hide(PlayerState.NOW_PLAYING);
                    // msg.obj must be a Video, otherwise the cast throws. Playback starts before
                    // play_stacks, so the rotation begins with the first video; on later videos
                    // play_stacks does nothing because states is already set.
                    currentVideo = (Video) msg.obj;

                        play_video(currentVideo);
                    stevieActionBar.show_now_playing();

                    play_stacks();
                    break;

                case REPLAY:
                    Log.i(TAG, "REPLAY ");
                    videoPlayer.replay();
                    break;

                // Posted when stack data arrives; it retries starting the rotation if PLAY_VIDEO
                // found no ready stack earlier.
                case STACKSE_RAEDY:
                    Log.i(TAG, "STACKSE_RAEDY ");
                    play_stacks();
                    break;

                /* FULL SCREEN CASE */

                case SET_FULL_SCREEN:
                    Log.i("size", "SET_FULL_SCREEN");
                    // Hiding the sidebar and recording the user's choice keeps
                    // updateFullScreenDisplay from showing the sidebar again on the next state
                    // change.
                    steviePlayer.findViewById(R.id.sidebar_container).setVisibility(View.GONE);
                    stevieActionBar.set_size_full_screen();
                    SteviePlayer.fullScreenSelectedByUser = true;

                    break;

                case SET_EXIT_FULL_SCREEN:
                    Log.i(TAG, "SET_EXIT_FULL_SCREEN");
                    steviePlayer.findViewById(R.id.sidebar_container).setVisibility(View.VISIBLE);
                    stevieActionBar.set_size_not_full_screen();
                    SteviePlayer.fullScreenSelectedByUser = false;
                    break;

                case RECREATE_YOUTUBE_PLAYER:
                    Log.i(TAG, "RECREATE_YOUTUBE_PLAYER ");

                    // Rebuilds the player in place; the current video is not reloaded here.
                    recreate_youtube_player();

                    break;

                default:
                    Log.w(TAG, "default, should not happen");
            }
        }// END of HandleMessage

        /**
         * Starts the state rotation at most once. The first sidebar name of state 0 that appears
         * in Stacks.ready_stacks_list triggers it. If none is ready, states stays null and a later
         * STACKSE_RAEDY message tries again; if state 0 lists no sidebar names, nothing starts.
         */
        private void play_stacks() {
            if (states == null) {
                if (programStyle.states.get(0).sideBarElementsNames.size() != 0) {
                    // 1. check witch stacks are ready
                    for (String StickerElementName : programStyle.states.get(0).sideBarElementsNames) {
                        if (Stacks.ready_stacks_list.contains(StickerElementName)) {
                            Log.i(TAG, "STACKSE_RAEDY - states == null , new states");
                            states = programStyle.states;
                            Log.d(TAG, "states.size array - " + String.valueOf(states.size()));
                            Log.d(TAG, "current State Pointer - " + currentStatePointer);

                            // Rotation begins with the state the pointer already holds, which is 0
                            // on a new Program.
                            start_state_rotation(states.get(currentStatePointer));

                            show_stevie_logo();
                            break;//for
                        }
                    }
                    Utils.logW(TAG, "There is no SideBars data for the current program");
                }
            } else {
                Log.i(TAG, "play_stacks() - states != null");
            }
        }

        /**
         * Shows the program name in its colour and loads the logo image. logColor must be a string
         * that Color.parseColor accepts, such as #RRGGBB, or it throws IllegalArgumentException.
         */
        private void show_stevie_logo() {
            RelativeLayout logoContainer = (RelativeLayout) steviePlayer.findViewById(R.id.tickers_logo_container);
            logoContainer.setVisibility(View.VISIBLE);
            TextView logoText = (TextView) logoContainer.findViewById(R.id.logo_text);
            ImageView logoView = (ImageView) logoContainer.findViewById(R.id.logo);

            if (programStyle != null && programStyle.name != null) {
                logoText.setText(programStyle.name);
                logoText.setTextColor(Color.parseColor(programStyle.logColor));
                Utils.picasso_load_image(steviePlayer, logoView, programStyle.logo);
            } else {
                Utils.logE(TAG, "programStyle.name == null");
            }
        }


    }// END of Handler

    /**
     * Polls the player once a second on programHandler. Each tick turns the player time into whole
     * seconds (12750 ms becomes 12), updates the seek bar in ms and Model.currentVideoTime, and
     * reposts itself until the time equals a non-zero duration. A duration of 0 keeps it polling.
     * A failed time read reposts without updating anything, while a null player or handler ends
     * the loop.
     */
    private Runnable checkVideoTime = new Runnable() {
        public void run() {
            if (videoPlayer != null && programHandler != null) {
                int time = 0;
                try {
                    time = (videoPlayer.get_current_time_millis()) / 1000;
                } catch (Exception e) {
                    Utils.logE(TAG, "checkVideoTime " + e.getMessage());
                    Crashlytics.log("checkVideoTime " + e.getMessage());
                    Crashlytics.logException(e);
                    programHandler.postDelayed(this, 1000);
                    return;
                }

                //start the comments at the 7th second
                if (time == 7) {
                    CommentView.start_comments(currentVideo);
                }

                time_counter++;
                if (time_counter == TEST_TIME) {
                    Utils.log(TAG, "time_counter , seek_to_relative_millis ");
                    videoPlayer.seek_to_relative_forward_millis(TEST_TIME * 1000);
                }


                // controllers is a static field of StevieActionBar read through the instance.
                stevieActionBar.controllers.set_seek_bar_time(time * 1000);//for seek bar
                Model.currentVideoTime = time;

                int duration = (videoPlayer.get_duration_millis()) / 1000;
                if ((time == duration) && (duration != 0))
                    Utils.log(TAG, "time == duration");
                else
                    programHandler.postDelayed(this, 1000);
            } else {
                if (videoPlayer == null)
                    Utils.logE(TAG, "youtubePlayer == null -- checkVideoTime");
                if (programHandler == null)
                    Utils.logE(TAG, "programHandler == null -- checkVideoTime");

            }
        }
    };


    /**
     * Must run on a Looper thread because it builds the handler. It creates the player and hands
     * it to the action bar. It then calls updateFullScreenDisplay while stacksDisplaying is still
     * false, so the program starts full screen with the sidebar hidden and the full-screen button
     * disabled until a rotation starts.
     */
    public Program(SteviePlayer steviePlayer, StevieActionBar stevieActionBar, ProgramData currentProgram) {
        Utils.log(TAG, "StevieProgram ");
        this.steviePlayer = steviePlayer;

        //the handle for all the events happens here
        programHandler = new ProgramHandler();

        //YouTubeFragment type loader
        if (Utils.use_native_youtube_player(steviePlayer)) {
            Utils.log(TAG, "VideoPlayer type - YouTubeFragment");
            videoPlayer = new YouTubeFragment();
        } else//regular video player
        {
            Utils.log(TAG, "VideoPlayer type - Mp4-player");
            videoPlayer = new Mp4Player(steviePlayer);
        }

        //load the fragment
        videoPlayer.load_to_view(steviePlayer.getFragmentManager(), R.id.youtubeplayer_container);

        /* end of video player code */

        this.stevieActionBar = stevieActionBar;
        this.stevieActionBar.set_youtube_player(videoPlayer);
        programStyle = currentProgram.style;

        stevieActionBar.controllers.disableFullScreenButton();

        updateFullScreenDisplay();

        //Make sure that the layout is correct, regardless of  the size of the screen
        float big_side = Utils.get_big_side_screen_size(steviePlayer);
        float small_side = Utils.get_small_side_screen_size(steviePlayer);
        // Ratio of the long side to the short side. For example, 1280x800 gives 1.6 and takes the
        // branch below, while 1920x1080 gives about 1.78 and keeps the layout as it is.
        float measured_size = (big_side / small_side);

        Utils.log(TAG, "screen size MeasuredWidth " + big_side);
        Utils.log(TAG, "screen size MeasuredHeight " + small_side);
        Utils.log(TAG, "screen Ratio  " + measured_size);

        //screen ratio narrower than 1.65
        if (measured_size < 1.65) {

            //resize the tickers container
            int default_height = steviePlayer.getResources().getDimensionPixelSize(R.dimen.ticker_sharer_img_size);
            // Both ticker containers get full width and twice the ticker_sharer_img_size height.
            LinearLayout.LayoutParams tickersParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (default_height * 2));
            steviePlayer.findViewById(R.id.tickers_container).setLayoutParams(tickersParams);

            //resize the ticker animation container
            RelativeLayout.LayoutParams tickerAnimationParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (default_height * 2));
            steviePlayer.findViewById(R.id.ticker_animation_container).setLayoutParams(tickerAnimationParams);
        }

    }

    /**
     * Disposes of the old player before building a new one of the same kind, chosen by the same
     * test as the constructor, with the constructor flag set to true. The new player replaces both
     * the static reference and the action bar's reference.
     */
    public void recreate_youtube_player() {
        videoPlayer.clean_up();
        if (Utils.use_native_youtube_player(steviePlayer)) {
            Utils.log(TAG, "VideoPlayer type - YouTubeFragment");
            videoPlayer = new YouTubeFragment(true);
        } else//regular video player
        {
            Utils.log(TAG, "VideoPlayer type - Mp4-player");
            videoPlayer = new Mp4Player(steviePlayer, true);
        }
        //load the fragment
        videoPlayer.load_to_view(steviePlayer.getFragmentManager(), R.id.youtubeplayer_container);
        stevieActionBar.set_youtube_player(videoPlayer);
    }

    /**
     * Stores the player position in milliseconds on the video, unlike Model.currentVideoTime,
     * which holds seconds. Does nothing before the first PLAY_VIDEO or after the player is
     * removed.
     */
    public void save_current_video_time() {

        if (videoPlayer != null && currentVideo != null) {
            currentVideo.currentTime = videoPlayer.get_current_time_millis();

            Utils.log(TAG, "save_current_video_time, the time is : " + currentVideo.currentTime);
        }
    }

    /**
     * An end reason of "time" moves straight to next_state; any other reason starts the next
     * sidebar and bottom elements. stateEndReason must not be null. A program of one state with
     * one sidebar element returns early, leaving stacksDisplaying false and the full-screen button
     * disabled.
     */
    private void start_state_rotation(State curentState) {

        steviePlayer.findViewById(R.id.tickers_logo_container).setVisibility(View.VISIBLE);
        if (curentState.stateEndReason.compareTo("time") == 0) {

            Log.d(TAG, "Time is the reasone for the current state to finish - 5 sec");
            next_state();

        }
        //On the next element push, show the next state
        else {
            Utils.logE(TAG, "State Pointer " + currentStatePointer);
            if (states == null) {
                Log.e(TAG, "states == null !!!!!!!!!!!!");

            } else {
                isTickerCanceled = false;
                if (states.size() == 1 && (states.get(currentStatePointer).get_namber_of_side_elements() == 1)) {
                    //single side
                    return;
                }


                stacksDisplaying = true;
                // Full screen becomes available only once stacks are on screen, and the sidebar is
                // shown unless the user chose full screen.
                StevieActionBar.controllers.enableFullScreenButton();
                updateFullScreenDisplay();


                show_next_sidebar_element();
                Utils.logE(TAG, "start_state_rotation -- show_next_bottom_element ");
                show_next_bottom_element();
            }


        }
    }//start_state

    /////SIDE BAR /////
    private void show_next_sidebar_element() {
        //handler we start the slide show
        if (states == null) {
            this.logE("NullPointerException at Sidebar show_next_sidebar_element()");
        } else {
            // Elements whose pull_data_from_stacks leaves no data are skipped by recursing to the
            // next one. When the state has no more sidebar elements, only a state ending on
            // "end_data" advances; otherwise the last sidebar element stays on screen.
            Element currentSideElement = states.get(currentStatePointer).get_next_sidebar_element();
            if (currentSideElement != null) {
                currentSideElement.pull_data_from_stacks();
                Log.i(TAG, "SideBar data elements number is - " + currentSideElement.get_data_count());
                if (currentSideElement.get_data_count() == 0) {
                    show_next_sidebar_element();
                } else {
                    sidebar = currentSideElement;
                    currentSideElement.start_element(steviePlayer);
                }
            } else {
                //if the finished because of end_data
                if (states.get(currentStatePointer).stateEndReason.compareTo("end_data") == 0) {
                    next_state();
                }
            }
        }//not null
    }
    /////SIDE BAR /////

    /////Bottom TICKER /////
    //ticker animation
    private void show_next_bottom_element() {
        //handler we start the slide show
        if (isTickerCanceled) {
            // Cancellation is checked first, so a finish message that arrives after
            // remove_bottem_element does not start another ticker.
            Utils.log(TAG, "Ticker Canceled");
            remove_bottem_element();
        } else {
            if (states == null) {
                this.logE("NullPointerException at Ticker show_next_bottom_element()");
            } else {
                // Uses the same skip-on-empty walk as the sidebar, but running out of bottom
                // elements clears the ticker and sets isTickerCanceled. Later
                // BOTTOM_ELEMENT_FINISHED messages then only clear again until next_state resets
                // the flag.
                Element currentBottomElement = states.get(currentStatePointer).get_next_bottom_element();
                if (currentBottomElement != null) {
                    Log.i(TAG, "Ticker Element to show is - " + currentBottomElement.get_data_Name());
                    currentBottomElement.pull_data_from_stacks();
                    Log.i(TAG, "Ticker data elements number is - " + currentBottomElement.get_data_count());
                    if (currentBottomElement.get_data_count() == 0) {
                        Utils.logE(TAG, "show_next_bottom_element -- show_next_bottom_element ");
                        show_next_bottom_element();
                    } else {
                        Utils.log(TAG, "new ticker !!!");
                        ticker = currentBottomElement;
                        ticker.start_element(steviePlayer);
                    }
                } else {
                    Log.w(TAG, "There is no more Ticker Element on this state");
                    remove_bottem_element();
                }
            }//states != null
        }//isTickerCanceled
    }
    /////Bottom TICKER /////

    private void play_video(Video videoToPlay) {
        // Marks playback as started by the user (CHANNEL_REQUESTED clears the flag) and restarts
        // the seek-bar polling. Playback resumes from Model.currentVideoTime, the whole-second
        // position last recorded by checkVideoTime.
        StevieActionBar.video_is_playing_by_user = true;
        init_seek_bar(videoToPlay.get_duration());
        UIControls.set_now_playing(videoToPlay);

            videoPlayer.load_and_play_video(videoToPlay.get_source_id(), (int) Model.currentVideoTime);

    }

    /**
     * Clears the reference after cleanup, so a second call only logs.
     */
    private void remove_sidebar_element() {
        Utils.logE(TAG, "remove_sidebar_element");
        if (sidebar != null) {
            Utils.log(TAG, "sidebar clean_up");
            sidebar.clean_up();
            sidebar = null;
        } else
            Utils.logE(TAG, "sidebar is null, can't be clean_up");
    }

    /**
     * The flag is set before the null check, so it is set even when no ticker is showing.
     */
    private void remove_bottem_element() {
        Utils.logE(TAG, "remove_bottem_element");
        isTickerCanceled = true;
        if (ticker != null) {
            Utils.log(TAG, "ticker clean_up");
            ticker.clean_up();
            ticker = null;
        } else
            Utils.logE(TAG, "ticker is null, can't be clean_up");
    }

    /**
     * Removing the player view and nulling the static field also stops checkVideoTime, which ends
     * when it sees a null player.
     */
    private void remove_video_element() {
        Utils.logE(TAG, "remove_video_element");
        if (videoPlayer != null) {
            Utils.log(TAG, "videoPlayer clean up");
            videoPlayer.remove_view(steviePlayer.getFragmentManager());
            videoPlayer = null;
        } else
            Utils.logE(TAG, "youtubePlayer is null, can't be clean_up");
    }

    /**
     * Logs at warning level despite its name.
     */
    private void logE(String s) {
        Log.w(TAG, s);
    }

    /**
     * Pending messages and checkVideoTime callbacks are removed before the handler is nulled, so
     * none of them run during teardown. Afterwards, calls that post to programHandler, such as
     * init_seek_bar, would fail, so this instance should not be reused.
     */
    public void program_clean_up() {
        Utils.logE(TAG, "CLEAN_UP");
        programHandler.removeCallbacksAndMessages(null);
        programHandler = null;

        remove_sidebar_element();
        remove_bottem_element();
        remove_video_element();
        steviePlayer.findViewById(R.id.tickers_logo_container).setVisibility(View.GONE);
    }

    private void init_seek_bar(int i) {
        // Removing checkVideoTime first keeps a single polling loop when videos change. The seek
        // bar position is set in ms from the stored seconds (12 becomes 12000), and the first tick
        // runs a second later.
        programHandler.removeCallbacks(checkVideoTime);//reset the timer

        StevieActionBar.controllers.init_seek_bar_time(i);
        StevieActionBar.controllers.set_seek_bar_time((((int) (Model.currentVideoTime) * 1000)));//ms
        programHandler.postDelayed(checkVideoTime, 1000);
    }

    /**
     * The sidebar shows only while stacks are displaying and the user has not chosen full screen;
     * the action bar is then narrowed unless the guide is open. In every other case the sidebar is
     * hidden and the action bar is sized to full screen.
     */
    private void updateFullScreenDisplay() {

        FrameLayout sidebarFrame = (FrameLayout) steviePlayer.findViewById(R.id.sidebar_container);

        if (stacksDisplaying && !SteviePlayer.fullScreenSelectedByUser) {
            //show the sidebar
            sidebarFrame.setVisibility(View.VISIBLE);

            //SO IT WILL STILL GET BIG IF IT IN GUIDE VIEW
            if (!SteviePlayer.guideScreen.is_guide_opened())
                stevieActionBar.set_size_not_full_screen();
        } else {
            sidebarFrame.setVisibility(View.GONE);
            stevieActionBar.set_size_full_screen();
        }
    }

    /**
     * Requires a non-empty states list. It clears the ticker and resets the current state before
     * moving on, and the pointer wraps: with 3 states, pointer 2 becomes 0.
     */
    private void next_state() {
        //Make sure that the still like view is dosen't stay anymore
        remove_bottem_element();

        states.get(currentStatePointer).clean();//reset the state
        int number_of_states = states.size();
        Utils.log(TAG, "sideBarPointer  > numberOfElements ---number_of_states " + number_of_states);
        Utils.log(TAG, "sideBarPointer  > numberOfElements ---  currentStatePointer " + currentStatePointer);
        currentStatePointer = ((currentStatePointer + 1) % number_of_states);
        Utils.log(TAG, "sideBarPointer  > numberOfElements ---  new currentStatePointer " + currentStatePointer);
        isTickerCanceled = false;

        start_state_rotation(states.get(currentStatePointer));
    }


}
