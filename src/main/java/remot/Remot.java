/*
 * Keeps the phone-side state while playback runs on a cast receiver. init switches the player into
 * remote mode, takes the current and next program JSON from Controller.model, and sets up the
 * panel and notification controls. send_current_playing_program then pushes those programs and the
 * playback position to the receiver. Messages from the receiver arrive through
 * ChromecastMessageCallback, which writes Model fields and refreshes RemotPannel and
 * NotificationControls, mostly through update_remot_state. disconnect undoes init once per
 * session, guarded by isDisconected, which init resets, and either restarts the saved program
 * locally or reopens the guide. All of this state is held in static fields shared by these
 * methods.
 */
package remot;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.stevie.R;

import communication.Communicator;
import communication.Reporter;
import communication.querys.ProgramQuery;
import communication.remot.RemotCommunicator;

import model.Channel;
import model.Model;
import model.PlayerState;
import model.ProgramData;
import model.ProgramStyle;
import model.Video;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import stevie.Controller;
import stevie.Program;
import stevie.StevieActionBar;
import stevie.SteviePlayer;

import ui_elements.LoadingSlide;
import ui_elements.SettingsPannel;

import utils.StevieTimer;
import utils.Utils;

public class Remot {

    private static String TAG = Remot.class.getName();

    /**
     * Stays null until init runs; disconnect checks it to tell a disconnect that arrives before
     * init.
     */
    private static SteviePlayer steviePlayer;
    /**
     * Raw program JSON, first copied from the model in init and then replaced by each
     * playback_update. Whether it is null decides if send_current_playing_program sends anything
     * and if disconnect restarts the program locally or opens the guide.
     */
    private static JSONObject currentProgramJson = null;
    private static JSONObject nextProgramJson = null;

    public static Video currentPlayingVideo = null;

    /**
     * Set to true once the next program has been sent to the receiver, and reset to false by
     * clean_up_remot.
     */
    public static boolean isNextProgramSended = false;

    public static ImageLoader volleyImageLoader = null;

    public static void init(SteviePlayer steviePlayer, LayoutInflater inflator, ImageLoader volleyImageLoader) {
        Utils.log(TAG, "init " + TAG);
        // Re-armed here so that disconnect runs its full path again for this new session.
        isDisconected = false;
        Remot.steviePlayer = steviePlayer;
        Remot.volleyImageLoader = volleyImageLoader;
        SteviePlayer.guideScreen.hide_first_time_user_banner();

        SteviePlayer.guideScreen.show(false);

        SettingsPannel.update_settings_pannel();
        guideScreenView = (RelativeLayout) steviePlayer.findViewById(R.id.guide_screen);

        // The vertical guide hides the single-line banner; the landscape guide hides the vod image
        // instead, but only when that view is found.
        if (Utils.is_vertical_guide(steviePlayer)) {
            SteviePlayer.guideScreen.hide_singel_line_banner();
        }else
        {
            if  (guideScreenView != null && guideScreenView.findViewById(R.id.vod_img)!=null)
            guideScreenView.findViewById(R.id.vod_img).setVisibility(View.GONE);
        }
        // Called after guideScreenView is looked up because the panel gets it as its container;
        // RemotPannel picks the vertical or landscape variant itself.
        RemotPannel.init(steviePlayer, inflator, guideScreenView);


        StevieActionBar.hide(PlayerState.REMOT);

        //remember the last program so it can be sent, if any was found
        if (Controller.model != null)
            if (Controller.model.get_current_program() != null) {
                // The next program is read only when a current program exists, so a next program
                // is never stored without a current one.
                currentProgramJson = Controller.model.get_current_program().rawJsonProgram;
                if (Controller.model.nextProgramData != null)
                    nextProgramJson = Controller.model.nextProgramData.rawJsonProgram;
            }

        // When Controller.model is null this throws, and the catch leaves currentPlayingVideo
        // null instead of failing init.
        try {
            currentPlayingVideo = Controller.model.get_current_video();
        }
        catch (Exception e) {
          currentPlayingVideo = null;
            e.printStackTrace();
        }



        NotificationControls.init(steviePlayer,volleyImageLoader);

        // Runs after the panel and notification controls are set up, so the session is reported
        // only once the remote UI exists.
        Reporter.send_2nd_screen_start_report();
        SteviePlayer.guideScreen.start_image_swicher();
    }

    /**
     * Sends nothing when no program was captured. Otherwise it first shows the locally known video
     * and Model.currentVideoTime on the panel, then sends the program with the model's video
     * pointer and time, and finally the next program if one was captured. It reads
     * Controller.model.currentVideoPointer, so the model must exist.
     */
    public static void send_current_playing_program() {
        Utils.log(TAG, "send first_program");

        if(currentProgramJson == null){
            Utils.log(TAG, "there is no program to send, Ready to cast");
        }
        else {
            if  (currentPlayingVideo != null){
                RemotPannel.update_remot_now_playing(currentPlayingVideo);
                RemotPannel.update_remot_seek_bar_time((int)Model.currentVideoTime , currentPlayingVideo.get_duration());
            }

            RemotCommunicator.send_first_program(currentProgramJson, Controller.model.currentVideoPointer, Model.currentVideoTime);

            if (nextProgramJson != null){
                isNextProgramSended = true;
                RemotCommunicator.send_next_program(nextProgramJson);
            }
        }
    }

    public static void send_seek_to(final int progress){
        // The model is updated before the command goes out, so later seek-bar refreshes that fall
        // back on Model.currentVideoTime already show the new position.
        Model.currentVideoTime = progress;
        RemotCommunicator.send_seek_to(progress);
    }

    private static RelativeLayout guideScreenView;
    private static StevieTimer debugUpdateTimer;
    private static boolean isDisconected = false;

    /**
     * Runs its body at most once per session. A disconnect before init only logs and leaves the
     * flag unset, so it can run again later.
     */
    public static void disconnect() {

        if(isDisconected == false){
            LoadingSlide.hide(PlayerState.GUIDE);

            if (steviePlayer == null) {
                Utils.logW(TAG, "disconnect before the Remote Starter");
            }
            else {
                Reporter.send_2nd_screen_stop_report();

                RemotPannel.clean_up();
                steviePlayer.set_player_mode();

                if (currentProgramJson != null) {
                    Utils.log(TAG, "disconnect() from ChromeCast");
                    // The saved program is parsed back into ProgramData and handed to the
                    // controller as START_CAST_PROGRAM, with the loading slide shown meanwhile, so
                    // the player goes on with the program the receiver was playing.
                    ProgramData responseObject = ProgramQuery.parse_program_response(currentProgramJson);
                    SteviePlayer.guideScreen.hide(PlayerState.LOADING_SLIDE);
                    LoadingSlide.show(null);
                    Utils.send_msg_to_controller(TAG, Controller.START_CAST_PROGRAM, responseObject);
                } else {
                    Utils.log(TAG, "disconnect() from ChromeCast, No Program Json , open the guide");
                    PlayerState.set_current_player_state(PlayerState.GUIDE);
                    SteviePlayer.guideScreen.show(false);
                }

                NotificationControls.clean();

                // Must come after the program JSON has been read above, because it sets that JSON
                // to null.
                clean_up_remot();
                isDisconected = true;
            }
        }
    }

    private static void clean_up_remot() {
        currentProgramJson = null;
        nextProgramJson = null;
        currentPlayingVideo = null;
        isNextProgramSended = false;
    }

    /**
     * Parses the program from description.program inside the program JSON. If parsing fails, the
     * exception is printed, Program.programStyle stays as it was and the channel name becomes
     * empty, but the raw JSON is still stored and the panel and notification are still updated.
     */
    public static void update_remot_state(JSONObject currentPlayingVideoJson, JSONObject currentProgramJson, JSONObject nextProgramJson,int remotVideoIndex){
        ProgramStyle currentProgramStyle;
        Video updateVideo = new Video(currentPlayingVideoJson);
        Channel tempChannel = null;

        try {
            ProgramData currentProgram = new ProgramData(currentProgramJson.getJSONObject("description").getJSONObject("program"));

            Model.currentProgramData = currentProgram;

            currentProgramStyle = currentProgram.style;

            tempChannel = currentProgram.channel;

            if(currentProgramStyle != null ) {
                // Recent channels are fetched again only when there was no style before or the
                // style name has changed; for example, going from "news" to "news" fetches
                // nothing, while "news" to "music" does.
                if ((Program.programStyle== null) || (Program.programStyle.name.compareTo(currentProgramStyle.name) != 0))
                    SteviePlayer.guideScreen.get_recent_channels();

                Program.programStyle = currentProgramStyle;
            }
        }catch (Exception e){e.printStackTrace();}


        // Stored even when parsing failed, since disconnect needs only the raw JSON to restart the
        // program.
        Remot.currentProgramJson = currentProgramJson;
        Remot.nextProgramJson = nextProgramJson;
        Controller.model.currentVideoPointer = remotVideoIndex;

        RemotPannel.update_remot_now_playing(updateVideo);
        // A null current time makes the seek bar use Model.currentVideoTime, which the
        // playback_update handler sets before it calls this method.
        RemotPannel.update_remot_seek_bar_time(null , updateVideo.get_duration());

        String channelName = "";
        if  (tempChannel !=null)
            channelName = tempChannel.name;

        // Passes true here, where the video_loading branch passes false.
        NotificationControls.update_notification_controls(steviePlayer, volleyImageLoader,updateVideo,channelName ,true);


    }

    /**
     * Dispatches each receiver message on its "type" field. Unknown types go to RemotErrors. A
     * JSONException anywhere, such as a missing required field, is printed and the rest of that
     * message is dropped.
     */
    public static class ChromecastMessageCallback implements Cast.MessageReceivedCallback {

        /**
         * Reads a string resource through steviePlayer, so init must have run before the channel
         * asks for the namespace.
         */
        public String getNamespace() {
            return steviePlayer.getString(R.string.namespace);
        }

        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
            try {
                JSONObject messageJSON = new JSONObject(message);


                String msgType = messageJSON.getString("type");

                Utils.log(TAG, "msgType = " + msgType);

                // current_playing_video, current_playing_program, current_video_index and both
                // booleans are required, and getJSONObject, getInt or getBoolean throw when one is
                // missing. next_program is optional, and current_video_time falls back to 0.
                if (msgType.compareTo("playback_update") == 0) {
                    JSONObject msgData = messageJSON.optJSONObject("data");
                    if (msgData != null) {
                        JSONObject currentPlayingVideo = msgData.getJSONObject("current_playing_video");
                        JSONObject currentProgram = msgData.getJSONObject("current_playing_program");
                        JSONObject nextProgram = msgData.optJSONObject("next_program");
                        int remotVideoIndex = msgData.getInt("current_video_index");


                        Model.currentVideoTime = msgData.optLong("current_video_time");
                        Model.isVideoPaused = msgData.getBoolean("is_video_paused");
                        Model.isVideoFullscreen = msgData.getBoolean("is_video_fullscreen");

                        // The buttons are refreshed only after the paused and fullscreen flags are
                        // written, because they read those Model flags.
                        RemotPannel.update_play_pause_button();
                        RemotPannel.update_full_screen_button();

                        NotificationControls.update_play_pause_button();
                        NotificationControls.update_full_screen_button();

                        update_remot_state(currentPlayingVideo, currentProgram, nextProgram, remotVideoIndex);

                        // Shown last, after the state is updated. RemotPannel.show_ui does nothing
                        // while isWhaitingForNewChannel is set.
                        RemotPannel.show_ui();
                        NotificationControls.show_ui();
                    }
                }
                else if (msgType.compareTo("video_loading") == 0) {
                    JSONObject msgData = messageJSON.optJSONObject("data");

                    if (msgData != null) {

                        // Clears the panel's waiting flag before the controls are hidden, so the
                        // next playback_update can show them again.
                        RemotPannel.set_new_video_loading();

                        // The time is reset to 0 so that the seek-bar refresh below, which gets a
                        // null time, shows the new video at its start.
                        Model.currentVideoTime = 0;

                        currentPlayingVideo = new Video(msgData.getJSONObject("video"));
                        Channel tempChannel = null;

                        // If the style or channel cannot be parsed, the error is logged and the
                        // new video is still shown, with an empty channel name.
                        try {
                            JSONObject styleToParse = msgData.getJSONObject("program").getJSONObject("style");
                            Program.programStyle = new ProgramStyle(styleToParse);

                            tempChannel =  new Channel(msgData.getJSONObject("program").getJSONObject("channel"));

                        } catch (JSONException e) {
                            Utils.log(TAG, " JSONException  " + msgData);
                            e.printStackTrace();
                        }

                        RemotPannel.update_remot_now_playing(currentPlayingVideo);
                        RemotPannel.update_remot_seek_bar_time(null , currentPlayingVideo.get_duration());
                        RemotPannel.hide_ui();
                        NotificationControls.hide_ui();

                        String channelName = "";
                        if  (tempChannel !=null)
                            channelName = tempChannel.name;


                        NotificationControls.update_notification_controls(steviePlayer, volleyImageLoader,currentPlayingVideo,channelName ,false);


                    }
                }

                else if (msgType.compareTo("youtube_mp4_request") == 0) {
                    JSONObject msgData = messageJSON.optJSONObject("data");
                    // The request URL is built around videoId, and the raw response body is passed
                    // on unchanged to the receiver through RemotCommunicator. Only the success
                    // callback is overridden here.
                    String videoId = msgData.optString("videoId");
                    Utils.log(TAG, "youtube_mp4_request videoId= " + videoId);

                    String url = "https://www.youtube.com/get_video_info?html5=1&video_id=" +videoId+ "&cpn=mmTdfH9Yci71xWn0&eurl=https%3A%2F%2Fwww.youtube.com%2Ftv%23%2Fwatch%3Fv%3D" + videoId +"%26t%3D0%26reversePairingCode%3D9ba56133-5cb5-42f8-9abf-06b13c3670c9&ps=leanback&el=leanback&hl=en_US&list=RQdial&sts=16240&mdx=1&is_fling=1&width=1280&c=TVHTML5&cver=4&cplatform=TV&cbrand=Google&cmodel=Eureka&cbr=Chrome&cbrver=31.0.1650.0";
                    Communicator.get_youtube_mp4_from_server(url, new JsonHttpResponseHandler(){

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);

                            Utils.log("mp4-server", " onSuccess " + responseBody);
                            RemotCommunicator.send_youtube_mp4_response(responseBody);


                        }
                    });



                }

                else {
                    // For any other type, the notification is switched to small mode and the
                    // message is passed to RemotErrors, which acts only on the types it
                    // recognises.
                    NotificationControls.set_small_mode();
                    RemotErrors.respond_to_error(messageJSON);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }



}
