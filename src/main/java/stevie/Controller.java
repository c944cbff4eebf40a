/*
 * Coordinates channel playback through numbered messages handled by a single static Handler. Each
 * message updates the shared static Model (its program list, current program and video pointers,
 * and queued next program) and forwards commands to the player, program, action bar and
 * communicator handlers. A channel request asks for bulk 0. The first program received after it
 * becomes current, and later ones are queued as the next program and promoted when the current one
 * runs out of videos. Starting a program's first video from time zero requests the next bulk.
 * Stacks are fetched for the current program's refresh URL and fetched again by a two-minute timer
 * that restarts after each stacks reply.
 */
package stevie;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.stevie.R;

import communication.Communicator;
import communication.Reporter;
import communication.remot.RemotCommunicator;

import java.util.HashMap;

import model.Model;
import model.ProgramData;
import model.Video;

import org.json.JSONObject;

import remot.Remot;

import utils.Utils;

/**
 * All state is static, so the process holds one controller. The int constants are the msg.what
 * codes that ControllerHandler switches on.
 */
public class Controller {

    /**
     * Each code must stay distinct, because two equal case constants in handleMessage would not
     * compile.
     */
    public final static int VIDEO_STARTED = 1;
    public final static int VIDEO_ENDED = 2;

    public final static int VIDEO_SKIPED = 6;
    public final static int PROGRAM_RECEIVED = 3;
    public final static int STACKS_RECEIVED = 4;
    public final static int VIDEO_READY = 5;
    public final static int VIDEO_ERROR = 8;
    public final static int REQUEST_FOR_CHANNEL = 10;
    public final static int VIDEO_PLAYER_IS_READY = 11;
    public final static int NO_PROGRAM_RECEIVED = 43;
    public final static int NEW_VIDEO_PLAYER_IS_READY = 30;
    public final static int LOG_OUT = 23;
    public final static int LOG_OUT_FINISHED = 31;
    public final static int LOG_IN = 24;
    public final static int PROGRAM_ABOUT_TO_ENDED = 20;

    public final static int STOP_CONTROLLER = 21;

    public final static int RESTART = 22;

    public final static int START_CAST_PROGRAM = 32;

    /**
     * The timer below runs for 2 * 60 * 1000 = 120000 ms.
     */
    private static int TIME_TO_GET_STACKS = 2; // IN minutes

    public static Model model;
    private static final String TAG = "Controller";
    public static ControllerHandler controllerHandler = null;
    /**
     * Set when a program ended with no queued next program. In mobile mode, the next
     * PROGRAM_RECEIVED then starts playback immediately instead of only queueing.
     */
    private static Boolean noProgramPlaying = false;
    /**
     * Together with isStacksReady, this decides who sends STACKSE_RAEDY: whichever of the stacks
     * reply and the player-ready message arrives second.
     */
    private static Boolean isYouTubePlayerReady = false;
    public static boolean isStacksReady = false;
    /**
     * Used by get_next_program. It is overwritten by each channel request and by each program
     * received.
     */
    private static String curentChannelCode = "FriendsTVChannel";
    private static String curentChannelExtraDeatils = null;
    /**
     * True after a channel request or cleanup. The next PROGRAM_RECEIVED then replaces the current
     * program instead of being queued, and the flag drops back to false.
     */
    static Boolean newChannel = true;

    /**
     * The one-second ticks do nothing. onFinish fires once per start(), so polling repeats only
     * because STACKS_RECEIVED and start_stacks_timer call start() again.
     */
    private static final CountDownTimer getStacksTimer = new CountDownTimer(TIME_TO_GET_STACKS * 60 * 1000, 1000) {
        @Override
        public void onTick(long miliseconds) {
        }

        @Override
        public void onFinish() {
            if (model != null && model.get_current_program_refresh_url() != null) {
                Communicator.get_stacks_request(model.get_current_program_refresh_url());
            }
        }
    };


    /**
     * Must run before any message is sent to controllerHandler. Calling it again replaces the
     * model and handler, dropping all program state.
     */
    public static void init() {
        model = new Model();
        controllerHandler = new ControllerHandler();
    }


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates it, so
     * init must be called on a thread that has one.
     */
    @SuppressLint("HandlerLeak")
    public static class ControllerHandler extends Handler {

        private final String TAG = this.getClass().getSimpleName();
        Intent stevieLogInIntent;


        public ControllerHandler() {
            Utils.log(TAG, "ControllerHandler start ");
        }


        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {


                // newChannel is raised so the reply to this request is taken as the new current
                // program rather than queued.
                case REQUEST_FOR_CHANNEL:
                    Log.i(TAG, "REQUEST_FOR_CHANNEL");
                    request_for_channel((HashMap<Integer, String>) msg.obj);
                    newChannel = true;
                    break;


                case PROGRAM_RECEIVED:
                    Log.i(TAG, "PROGRAM_RECEIVED");
                    ProgramData currentReceivedProgram = (ProgramData) msg.obj;
                    if (currentReceivedProgram == null) {
                        Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.PROGRAM_FAILED);
                        Utils.logE(TAG, "THE RECEIVED PROGRAM_ is NULL  !!!!");
                        break;
                    }
                    // Keeping the received program's channel makes later next-bulk requests ask
                    // for the same channel.
                    curentChannelCode = currentReceivedProgram.channel.code;
                    curentChannelExtraDeatils = currentReceivedProgram.channel.extraDetails;
                    if (newChannel) {
                        if (model == null) {
                            Utils.logE(TAG, "The model is null !!!!!");
                            break;
                        }
                        newChannel = false;
                        Log.i(TAG, "NEW Channel");
                        model.add_program_to_list(currentReceivedProgram);
                        model.nextProgramData = null;
                        // Points at the entry just appended: for example, with three programs in
                        // the list the pointer becomes 2.
                        model.currentProgramPointer = model.programList.size() - 1;
                        Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.NEW_PROGRAM, currentReceivedProgram);
                        model.currentVideoPointer = 0;
                    } else {
                        // Held until load_next_video finds the current program has no videos left
                        // and promotes it.
                        model.nextProgramData = currentReceivedProgram;

                        if (SteviePlayer.isCastMode) { // CAST MODE,
                            // The flag keeps the same queued program from being sent to the remote
                            // more than once; it is not cleared here.
                            if (!Remot.isNextProgramSended) {
                                Remot.isNextProgramSended = true;
                                RemotCommunicator.send_next_program(model.nextProgramData.rawJsonProgram); // let the remote know about the queued program
                            }
                        }

                        // Playback already stalled on a loading slide, so the queued program is
                        // started now instead of waiting for a video to end.
                        if (!SteviePlayer.isCastMode && noProgramPlaying) { // MOBILE_MODE,
                            load_next_video();
                        }
                    }

                    Log.d(TAG, "load_stacks   -----  ");
                    // Cancelled so a pending refresh for the previous program does not fire. The
                    // timer restarts when the stacks reply arrives.
                    getStacksTimer.cancel();
                    if (!SteviePlayer.isCastMode) {
                        Communicator.get_stacks_request(model.get_current_program_refresh_url());
                        Communicator.currentRefreshUrl = model.get_current_program_refresh_url();
                    }
                    // Stores the program's bulk id so get_next_program asks for the one after it.
                    model.set_bulkId(currentReceivedProgram.get_bulkId());
                    break;



                case NO_PROGRAM_RECEIVED:
                    Log.i(TAG, "NO_PROGRAM_RECEIVED");
                    break;



                case STACKS_RECEIVED:
                    Log.i(TAG, "STACKS_RECEIVED");
                    Model.stacks.refresh((JSONObject) msg.obj);
                    // If the player is not ready yet, the flag lets VIDEO_PLAYER_IS_READY deliver
                    // the states later.
                    if (isYouTubePlayerReady && model != null && model.get_current_program_states() != null) {
                        Utils.send_msg_to_program(TAG, Program.ProgramHandler.STACKSE_RAEDY, model.get_current_program_states());
                    } else {
                        isStacksReady = true;
                    }
                    getStacksTimer.start();
                    break;





                // Acts only while the player is in playing state. If reading the current video
                // throws, the placeholder values are reported and pointer and time stay 0.
                case VIDEO_READY:
                    Utils.log(TAG, "VIDEO_READY");
                    if (SteviePlayer.is_plaing_state()) {
                        String currentVideoSocialNetwork = "error";
                        String currentVideoId = "error";
                        int currentVideoTime = 0;
                        int currentVideoPointer = 0;
                        try {
                            Video currentVideo = model.get_current_video();
                            currentVideoId = currentVideo.get_id();
                            currentVideoSocialNetwork = currentVideo.get_social_network();
                            // Integer division: 999 ms gives 0 s, so the first video counts as a
                            // program start during its first second. A video resumed at 35000 ms
                            // gives 35 and does not.
                            currentVideoTime = currentVideo.currentTime / 1000; // change to seconds
                            currentVideoPointer = model.get_current_video_pointer();
                        } catch (Exception e) {
                            Utils.log(TAG, e.getMessage());
                            e.printStackTrace();
                        }
                        Utils.log(TAG, "the video number " + String.valueOf(currentVideoPointer) + ", the current time is: " + currentVideoTime);
                        if (currentVideoPointer == 0 && currentVideoTime == 0) {
                            Utils.log(TAG, "New Program started, ask for next program");
                            model.set_current_program_started(true);
                            noProgramPlaying = false;
                            Reporter.send_program_start_report(model.get_current_program());
                            SteviePlayer.guideScreen.get_recent_channels();
                            // Requesting at program start leaves the whole program's duration for
                            // the next bulk to arrive before load_next_video needs it.
                            get_next_program(); // get next program at the beginning of every program
                        }
                        // A reporting failure is only logged and never stops playback.
                        try {
                            Reporter.send_video_playing_start(currentVideoId, model.get_current_program_code(), model.get_current_program_extra_details(), currentVideoSocialNetwork);
                        } catch (Exception e) {
                            String errorMsg = "";
                            if (e.getMessage() != null) {
                                errorMsg = e.getMessage();
                            }
                            Utils.log(TAG, "Reporter faild: " + errorMsg);
                        }
                    } else {
                        Utils.log(TAG, "NOT playing state");
                    }
                    break;





                // A failed report is caught so the video still advances.
                case VIDEO_ENDED:
                    Utils.log(TAG, "VIDEO_ENDED");
                    try {
                        Reporter.send_video_playing_complete(model.get_current_video().get_id(), model.get_current_program_code(),
                                model.get_current_program_extra_details(), model.get_current_video().get_social_network());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    load_next_video();
                    break;





                // Same flow as VIDEO_ENDED, but reports a skip instead of a completion.
                case VIDEO_SKIPED:
                    Log.i(TAG, "VIDEO_SKIPED");
                    try {
                        Reporter.send_video_playing_skip(model.get_current_video().get_id(), model.get_current_program_code(),
                                model.get_current_program_extra_details(), model.get_current_video().get_social_network());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    load_next_video();
                    break;




                // Like the new-channel branch of PROGRAM_RECEIVED, but the program always becomes
                // current whatever newChannel says. Stacks are requested even in cast mode, and
                // the player receives RETURN_FROM_CAST_PROGRAM instead of NEW_PROGRAM.
                case START_CAST_PROGRAM:
                    Log.i(TAG, "START_CAST_PROGRAM");
                    ProgramData currentCastProgram = (ProgramData) msg.obj;
                    if (currentCastProgram == null) {
                        Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.PROGRAM_FAILED);
                        Utils.logE(TAG, "THE CAST PROGRAM_ is NULL  !!!!");
                        break;
                    }
                    curentChannelCode = currentCastProgram.channel.code;
                    curentChannelExtraDeatils = currentCastProgram.channel.extraDetails;

                    if (model == null) {
                        Utils.logE(TAG, "The model is null !!!!!");
                        break;
                    }
                    newChannel = false;
                    model.add_program_to_list(currentCastProgram);
                    model.nextProgramData = null;
                    model.currentProgramPointer = model.programList.size() - 1;
                    Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.RETURN_FROM_CAST_PROGRAM, currentCastProgram);

                    Log.d(TAG, "load_stacks   -----  ");
                    getStacksTimer.cancel();
                    Communicator.get_stacks_request(model.get_current_program_refresh_url());
                    Communicator.currentRefreshUrl = model.get_current_program_refresh_url();
                    model.set_bulkId(currentCastProgram.get_bulkId());
                    break;





                // Only asks the communicator to log out. Local cleanup waits for LOG_OUT_FINISHED.
                case LOG_OUT:
                    Utils.log(TAG, "LOG_OUT");
                    Communicator.call_log_out_end_cleanup_communicator();
                    break;



                case LOG_OUT_FINISHED:
                    Utils.log(TAG, "LOG_OUT_FINISHED");
                    clean_controller();
                    Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.RESTART);
                    break;






                // Unlike RESTART, this stops the communicator instead of only cleaning it, and
                // tells the player to clean up instead of restarting.
                case STOP_CONTROLLER:
                    Utils.log(TAG, "STOP_CONTROLLER");
                    clean_controller();
                    Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.CLEAN_UP);
                    isYouTubePlayerReady = false;
                    Utils.send_msg_to_communicator(TAG, Communicator.CommunicatorHandler.STOP_COMMUNICATOR);
                    break;




                // The communicator is cleaned before clean_controller runs. clean_controller
                // removes every pending message on this handler, so program or stacks replies
                // already queued here are dropped.
                case RESTART:
                    Utils.log(TAG, "RESTART");
                    Utils.send_msg_to_communicator(TAG, Communicator.CommunicatorHandler.CLEANUP_COMMUNICATOR);
                    clean_controller();
                    Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.RESTART);
                    isYouTubePlayerReady = false;
                    break;




                // Plays the current video, then delivers stacks that arrived before the player. An
                // exception such as a failed model lookup is logged and the message is dropped.
                case VIDEO_PLAYER_IS_READY:
                    Utils.logE(TAG, "VIDEO_PLAYER_IS_READY");
                    try {
                        isYouTubePlayerReady = true;
                        Video currentVideo = model.get_current_video();
                        Utils.send_msg_to_program(TAG, Program.ProgramHandler.PLAY_VIDEO, currentVideo);
                        if (isStacksReady && model.get_current_program_states() != null) {
                            Utils.send_msg_to_program(TAG, Program.ProgramHandler.STACKSE_RAEDY, model.get_current_program_states());
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        Utils.logE(TAG, "Exception " + e.getMessage());
                    }
                    break;




                // Plays the current video but, unlike VIDEO_PLAYER_IS_READY, never delivers
                // pending stacks.
                case NEW_VIDEO_PLAYER_IS_READY:
                    try {
                        Utils.logE(TAG, "NEW_VIDEO_PLAYER_IS_READY " + model.get_current_video().currentTime);
                        isYouTubePlayerReady = true;
                        Video currentVideo = model.get_current_video();
                        Utils.send_msg_to_program(TAG, Program.ProgramHandler.PLAY_VIDEO, currentVideo);
                    }catch (Exception e) {
                        e.printStackTrace();
                        Utils.logE(TAG, "Exception " + e.getMessage());
                    }
                    break;





                case VIDEO_ERROR:
                    Utils.log(TAG, "VIDEO_ERROR");
                    // A failing first video never reaches the VIDEO_READY start path that requests
                    // the next bulk, so the request is made here.
                    if (model.currentVideoPointer == 0) {
                        get_next_program();
                    }
                    try {
                        Utils.log(TAG, "ERROR (NOT_PLAYABLE) "+ model.get_current_video().get_id() + " -- " + model.get_current_video().get_name());
                        Reporter.send_video_playing_failed(model.get_current_video().get_id());
                    } catch (Exception e) {
                        Utils.log(TAG, "ERROR (NOT_PLAYABLE) Exception ");
                        e.printStackTrace();
                    }
                    load_next_video();
                    break;






                case LOG_IN:
                    Utils.log(TAG, "LOG_IN");
                    Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.LOG_IN);
                    break;


                default:
                    Log.w(TAG, "default, should not happen");
                    Log.w(TAG, "what= " + String.valueOf(msg.what));
                    break;
            }
        }


        /**
         * The map is keyed by resource ids. The player gets the map with its loading slide only
         * when a channel name is present, and null otherwise.
         */
        private void request_for_channel(HashMap<Integer, String> channelDetails) {
            curentChannelCode = channelDetails.get(R.id.CHANNEL_CODE);
            curentChannelExtraDeatils = channelDetails.get(R.id.EXTRA_DETAILS);
            HashMap<Integer, String> msgData = channelDetails.get(R.id.CHANNEL_MANE) == null ? null : channelDetails;
            Utils.log(TAG, "curentChannelExtraDeatils " + curentChannelExtraDeatils);
            Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.SHOW_LOADING_SLIDE, msgData);
            Utils.send_msg_to_action_bar(TAG, StevieActionBar.ActionBarHandler.CHANNEL_REQUESTED);
            // Readiness flags, video time and refresh URL are reset so nothing from the previous
            // channel is delivered to the new one.
            isYouTubePlayerReady = false;
            isStacksReady = false;
            Model.currentVideoTime = 0L;
            Communicator.currentRefreshUrl = "";
            Log.i(TAG, "REQUEST_FOR_CHANNEL - " + curentChannelCode);
            // Bulk 0 asks for the channel's first program; later bulks come from get_next_program.
            Communicator.get_program_request("get_program", curentChannelCode, curentChannelExtraDeatils, 0);
        }


        /**
         * The incremented id is stored before the request is sent. For example, with bulk 3
         * stored, bulk 4 is stored and requested, and the reply's own bulk id overwrites it in
         * PROGRAM_RECEIVED.
         */
        private void get_next_program() {
            int bulkId = model.get_bulkId();
            bulkId++;
            model.set_bulkId(bulkId);
            Communicator.get_program_request("get_program", curentChannelCode, curentChannelExtraDeatils, bulkId);
        }


        /**
         * Either moves to the next video of the current program or switches to the queued next
         * program. The video time is reset in both cases.
         */
        private void load_next_video() {
            Log.i("YouTubeListener", " -load_next_video- ");
            Model.currentVideoTime = 0L;
            if (is_program_finished()) {
                Log.i(TAG, "Program ended");
                Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.CLEAN_UP_CURRENT_PROGRAM);
                isYouTubePlayerReady = false;
                if (model.nextProgramData != null) { // if NextProgramData Exists ,
                    // currentProgramPointer was set to the last index when the current program
                    // became current, so incrementing it lands on the entry appended here.
                    model.programList.add(model.nextProgramData);
                    model.currentProgramPointer++;
                    model.currentVideoPointer = 0;
                    Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.NEW_PROGRAM, model.nextProgramData);
                    model.nextProgramData = null;
                } else { // Wait until we got the next program data
                    // PROGRAM_RECEIVED checks this flag and, in mobile mode, calls back into
                    // load_next_video once the next program arrives.
                    noProgramPlaying = true;
                    Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.SHOW_LOADING_SLIDE);
                    Log.e(TAG, "the program_finished and there is no next Program Data !!");
                }
            } else { // NOT - Program Ended, we have more videos
                // Advanced before the lookup so get_current_video returns the following video.
                model.currentVideoPointer++;
                try {
                    Utils.send_msg_to_program(TAG, Program.ProgramHandler.PLAY_VIDEO, model.get_current_video());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }


    /**
     * Finished means the video list is null or the pointer is on its last index. For example, with
     * 5 videos pointer 4 is finished and pointer 2 is not.
     */
    private static Boolean is_program_finished() {
        Boolean isFinished;
        if (model.get_videos() != null && model.currentVideoPointer != model.get_videos().size() - 1) {
            isFinished = false;
        } else {
            Utils.log(TAG, "program_finished");
            isFinished = true;
        }
        return isFinished;
    }





    /**
     * Clears the program list, queued program and stacks, resets every flag, drops pending handler
     * messages and stops polling. The channel code and bulk id are kept.
     */
    private static void clean_controller() {
        Utils.log(TAG, "clean_controller");
        if (model != null) {
            model.programList.clear();
            model.nextProgramData = null;
            Model.stacks.clear_stacks();
        }
        noProgramPlaying = false;
        isYouTubePlayerReady = false;
        isStacksReady = false;
        newChannel = true;
        controllerHandler.removeCallbacksAndMessages(null);
        getStacksTimer.cancel();
    }


    /**
     * Lets other components pause stacks polling, for example while playback is not shown.
     */
    public static void stop_stacks_timer() {
        if (getStacksTimer != null) {
            getStacksTimer.cancel();
        }
    }


    /**
     * Restarts the full 120000 ms countdown, so a refresh request follows two minutes after the
     * call.
     */
    public static void start_stacks_timer() {
        if (getStacksTimer != null) {
            getStacksTimer.start();
        }
    }



}
