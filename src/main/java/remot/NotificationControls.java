/*
 * Keeps one ongoing media-control notification in step with playback, all through static state.
 * init builds the expanded layout and, on API 16 and later, a collapsed one, wires each button to
 * a PendingIntent that starts Notifier with an action string, and posts the first notification.
 * Every later update edits the shared RemoteViews in place and then calls publish_update, which
 * builds a fresh Notification from the shared builder and reposts it under the same id so it
 * replaces the old one. The remembered video name and playing, paused and full-screen flags let
 * updates skip work when nothing changed. init must run before any method here except
 * update_notification_controls, which calls it lazily, and clean.
 */
package remot;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.stevie.R;

import java.util.HashMap;

import model.Model;
import model.Video;

import stevie.SteviePlayer;

import utils.Utils;

public class NotificationControls {

    /**
     * Actions carried by the PendingIntents built in init; Notifier matches the incoming intent's
     * action against these to pick the command. init wires four of them to buttons;
     * ACTION_DISCONNECT is handled by Notifier but is not given to any button here.
     */
    public final static String ACTION_FULL_SCREEN = "ACTION_FULL_SCREEN";
    public final static String ACTION_REPLAY = "ACTION_REPLAY";
    public final static String ACTION_PLAY_PAUSE = "ACTION_PLAY_PAUSE";
    public final static String ACTION_NEXT = "ACTION_NEXT";
    public final static String ACTION_DISCONNECT = "ACTION_DISCONNECT";

    private static String TAG = NotificationControls.class.getName();

    /**
     * Fixed id used by every notify and by cancel, so each post replaces the previous notification
     * and clean removes it.
     */
    static int notificationId = 0;

    /**
     * Shared by init and publish_update and holds the small icon and the content intent;
     * update_notification_controls treats null here as "init has not run yet".
     */
    static NotificationCompat.Builder notificationBuilder = null;

    static Notification notification = null;

    static NotificationManager mNotificationManager = null;


    /**
     * Edited in place by every update method; a change only appears after publish_update attaches
     * the views to a newly built Notification. The small view stays null below API 16, which is
     * why each use of it is guarded by is_new_notification_version.
     */
    static RemoteViews bigNotificationControlsView = null;
    static RemoteViews smallNotificationControlsView = null;

    static SteviePlayer steviePlayer = null;

    /**
     * Last values pushed to the notification; the update methods compare against them so icons are
     * decoded and reposted only when the model state changed.
     */
    private static Boolean notificationPlayPausedState = false;
    private static boolean notificationFullScreenState = false;
    private static boolean notificationIsVideoPlayingState = false;
    private static String notificationLastVideoName = "";
    public static ImageLoader volleyImageLoader = null;

    /**
     * Each call creates fresh views and a fresh builder, replacing any from an earlier call, and
     * posts placeholder text with the default connected message.
     */
    public static void init(SteviePlayer steviePlayer, ImageLoader volleyImageLoader) {

        Utils.log(TAG, "init " + TAG) ;
        NotificationControls.steviePlayer = steviePlayer;
        NotificationControls.volleyImageLoader = volleyImageLoader;

        bigNotificationControlsView = new RemoteViews(steviePlayer.getPackageName(), R.layout.notification_controls_big);

        if (is_new_notification_version())
            smallNotificationControlsView = new RemoteViews(steviePlayer.getPackageName(), R.layout.notification_controls_small);

        // One Intent is reused and only its action changes before each getService call. The system
        // captures the intent when the PendingIntent is created, and the action takes part in
        // intent matching, so each action gets its own PendingIntent even though all use request
        // code 0.
        Intent intent = new Intent(steviePlayer.getApplicationContext(), Notifier.class);

        intent.setAction(ACTION_REPLAY);
        PendingIntent pendingIntent = PendingIntent.getService(steviePlayer.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        bigNotificationControlsView.setOnClickPendingIntent(R.id.replay_img, pendingIntent);

        // Play/pause and next are wired on both layouts; replay and full-screen only on the
        // expanded one.
        intent.setAction(ACTION_PLAY_PAUSE);
        pendingIntent = PendingIntent.getService(steviePlayer.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        bigNotificationControlsView.setOnClickPendingIntent(R.id.play_pause_img, pendingIntent);

        if (is_new_notification_version()) {
            Utils.logE(TAG, "setOnClickPendingIntent(R.id.play_pause_img, ");
            smallNotificationControlsView.setOnClickPendingIntent(R.id.play_pause_img, pendingIntent);
        }


        intent.setAction(ACTION_NEXT);
        pendingIntent = PendingIntent.getService(steviePlayer.getApplicationContext(), 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        bigNotificationControlsView.setOnClickPendingIntent(R.id.next_img, pendingIntent);

        if (is_new_notification_version()) {
            Utils.logE(TAG, "setOnClickPendingIntent(R.id.next_img, ");
            smallNotificationControlsView.setOnClickPendingIntent(R.id.next_img, pendingIntent);
        }

        intent.setAction(ACTION_FULL_SCREEN);
        pendingIntent = PendingIntent.getService(steviePlayer.getApplicationContext(), 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        bigNotificationControlsView.setOnClickPendingIntent(R.id.full_screen, pendingIntent);

        notificationBuilder = new NotificationCompat.Builder(steviePlayer);
        notificationBuilder.setSmallIcon(R.drawable.stevie_logo_white);

        // FLAG_NO_CLEAR keeps the notification from being removed when the user clears all
        // notifications.
        notification = notificationBuilder.build();
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // The custom views are set on the built Notification, not on the builder, so they are lost
        // on every rebuild; publish_update repeats this assignment for that reason.
        if (is_new_notification_version()) {
            notification.bigContentView = bigNotificationControlsView;
            notification.contentView = smallNotificationControlsView;

            smallNotificationControlsView.setTextViewText(R.id.video_name, "Stevie is connected to your Chromecast");
            smallNotificationControlsView.setTextViewText(R.id.channel_name, "click any channel to start watching Enjoy");

        }

        bigNotificationControlsView.setTextViewText(R.id.video_name, "Stevie is connected to your Chromecast");
        bigNotificationControlsView.setTextViewText(R.id.channel_name, "click any channel to start watching Enjoy");


        // Tapping the notification body opens SteviePlayer as a launcher main intent.
        Intent mainIntent= new Intent(steviePlayer, SteviePlayer.class);
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // The content intent is added to the builder after the first Notification was built, so
        // the notify below posts without it and the publish_update right after reposts with it.
        PendingIntent intentBack = PendingIntent.getActivity(steviePlayer.getApplicationContext(), 0, mainIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(intentBack);

        mNotificationManager = (NotificationManager) steviePlayer.getSystemService(Context.NOTIFICATION_SERVICE);


        mNotificationManager.notify(notificationId, notification);

        publish_update();

    }

    /**
     * Redraws only when the video name or the playing flag differs from what was last shown; a
     * repeated call with the same pair does nothing. For example, the same video going from
     * playing to not playing passes the check and hides the play/pause, replay and full-screen
     * buttons. The first call, while the builder is still null, runs init.
     */
    public static void update_notification_controls(SteviePlayer steviePlayer, ImageLoader volleyImageLoader, Video currentPlayingVideo, String channelName, boolean isVideoPlaying) {
        if (currentPlayingVideo.get_name().compareTo(notificationLastVideoName) != 0 || isVideoPlaying != notificationIsVideoPlayingState) {
            if (notificationBuilder == null) {
                init(steviePlayer, volleyImageLoader);
            }

            notificationLastVideoName = currentPlayingVideo.get_name();
            // Changes only the local copy that goes to the channel line.
            channelName += " on Stevie" ;

            // With no sharer picture URL, a bundled drawable is shown instead of fetching one.
            if (currentPlayingVideo.get_sharer_picture_square() == null) {
                Bitmap icon = BitmapFactory.decodeResource(steviePlayer.getResources(), R.drawable.electronicmusic);
                bigNotificationControlsView.setImageViewBitmap(R.id.video_sharer_img, icon);

                if(is_new_notification_version())
                    smallNotificationControlsView.setImageViewBitmap(R.id.video_sharer_img, icon);

            } else {

                // Loaded asynchronously. Volley may call onResponse at once with a null bitmap,
                // then again when the image arrives. Only a picture for the video still shown is
                // set, and the notification is posted again with it.
                volleyImageLoader.get(currentPlayingVideo.get_sharer_picture_square(),
                        new ImageLoader.ImageListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed load is only logged, and the image already in the views
                                // stays.
                                Utils.logE(TAG,"onErrorResponse sharer_picture notification " + error.getMessage());
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                if (response.getBitmap() == null || currentPlayingVideo.get_name().compareTo(notificationLastVideoName) != 0)
                                    return;
                                bigNotificationControlsView.setImageViewBitmap(R.id.video_sharer_img, response.getBitmap());

                                if(is_new_notification_version())
                                    smallNotificationControlsView.setImageViewBitmap(R.id.video_sharer_img, response.getBitmap());

                                publish_update();
                            }
                        });


            }

            // If the image was cached, the listener may already have posted once with the old
            // text; the publish_update at the end reposts with the new text.
            bigNotificationControlsView.setTextViewText(R.id.video_name, notificationLastVideoName);
            bigNotificationControlsView.setTextViewText(R.id.channel_name, channelName);

            if (is_new_notification_version()) {
                smallNotificationControlsView.setTextViewText(R.id.video_name, notificationLastVideoName);
                smallNotificationControlsView.setTextViewText(R.id.channel_name,  channelName);
            }


            // Recorded before the branch so the next call's comparison sees this value.
            notificationIsVideoPlayingState = isVideoPlaying ;

            if (isVideoPlaying) {

                bigNotificationControlsView.setViewVisibility(R.id.play_pause_img, View.VISIBLE);
                bigNotificationControlsView.setViewVisibility(R.id.replay_img, View.VISIBLE);
                bigNotificationControlsView.setViewVisibility(R.id.full_screen, View.VISIBLE);
                bigNotificationControlsView.setViewVisibility(R.id.next_img, View.VISIBLE);

                if (is_new_notification_version()) {

                    smallNotificationControlsView.setViewVisibility(R.id.play_pause_img, View.VISIBLE);
                    smallNotificationControlsView.setViewVisibility(R.id.next_img, View.VISIBLE);

                }

            } else {


                bigNotificationControlsView.setViewVisibility(R.id.play_pause_img, View.INVISIBLE);
                bigNotificationControlsView.setViewVisibility(R.id.replay_img, View.INVISIBLE);
                bigNotificationControlsView.setViewVisibility(R.id.full_screen, View.INVISIBLE);

                if (is_new_notification_version()) {
                    smallNotificationControlsView.setViewVisibility(R.id.play_pause_img, View.INVISIBLE);

                }

            }

            // One repost for all the text, image and visibility changes above.
            publish_update();

        }

    }

    /**
     * Shows the connected message with an empty channel line and every control hidden. The sharer
     * image and the remembered video name and playing flag are left as they are, so
     * update_notification_controls still compares against the video shown before.
     */
    public static void set_small_mode(){
        bigNotificationControlsView.setTextViewText(R.id.video_name,"Stevie is connected to your Chromecast");
        bigNotificationControlsView.setTextViewText(R.id.channel_name,"");
        bigNotificationControlsView.setViewVisibility(R.id.play_pause_img, View.INVISIBLE);
        bigNotificationControlsView.setViewVisibility(R.id.replay_img, View.INVISIBLE);
        bigNotificationControlsView.setViewVisibility(R.id.full_screen, View.INVISIBLE);
        bigNotificationControlsView.setViewVisibility(R.id.next_img, View.INVISIBLE);

        if (is_new_notification_version()) {
            smallNotificationControlsView.setTextViewText(R.id.video_name, "Stevie is connected to your Chromecast");
            smallNotificationControlsView.setTextViewText(R.id.channel_name, "");
            smallNotificationControlsView.setViewVisibility(R.id.play_pause_img, View.INVISIBLE);
            smallNotificationControlsView.setViewVisibility(R.id.next_img, View.INVISIBLE);
        }

        publish_update();

    }

    /**
     * Shows the app logo and "Coming up <name> channel", taking the name from the map under
     * R.id.LOADING_SLIDE_NAME; if the key is missing, string concatenation gives "Coming up null
     * channel". Uses steviePlayer and the views without null checks, so init must have run first.
     */
    public static void show_loading(HashMap<Integer, String> channelDetails){

        Bitmap logo = BitmapFactory.decodeResource(steviePlayer.getResources(), R.drawable.stevie_logo);

        bigNotificationControlsView.setImageViewBitmap(R.id.video_sharer_img, logo);
        bigNotificationControlsView.setTextViewText(R.id.video_name, "Coming up " + channelDetails.get(R.id.LOADING_SLIDE_NAME) + " channel");
        bigNotificationControlsView.setTextViewText(R.id.channel_name, "");
        bigNotificationControlsView.setViewVisibility(R.id.play_pause_img, View.INVISIBLE);
        bigNotificationControlsView.setViewVisibility(R.id.replay_img, View.INVISIBLE);
        bigNotificationControlsView.setViewVisibility(R.id.full_screen, View.INVISIBLE);
        bigNotificationControlsView.setViewVisibility(R.id.next_img, View.INVISIBLE);

        if (is_new_notification_version()) {
            smallNotificationControlsView.setImageViewBitmap(R.id.video_sharer_img, logo);
            smallNotificationControlsView.setTextViewText(R.id.video_name, "Coming up " + channelDetails.get(R.id.LOADING_SLIDE_NAME) + " channel");
            smallNotificationControlsView.setTextViewText(R.id.channel_name, "");
            smallNotificationControlsView.setViewVisibility(R.id.play_pause_img, View.INVISIBLE);
            smallNotificationControlsView.setViewVisibility(R.id.next_img, View.INVISIBLE);
        }

        publish_update();

    }

    /**
     * Shown while the video plays, so a tap means pause. Before init, when steviePlayer is null,
     * it only logs and posts nothing.
     */
    private static void set_pause_button(){
        if(steviePlayer!=null) {
            Bitmap pause_icon = BitmapFactory.decodeResource(steviePlayer.getResources(), R.drawable.pause);
            bigNotificationControlsView.setImageViewBitmap(R.id.play_pause_img, pause_icon);

            if (is_new_notification_version())
                smallNotificationControlsView.setImageViewBitmap(R.id.play_pause_img, pause_icon);

            publish_update();
        }
        else
            Utils.logE(TAG, "set_pause_button will not work");

    }

    /**
     * Shown while the video is paused, so a tap means play. It has the same null guard as
     * set_pause_button.
     */
    private static void set_play_button(){
        if(steviePlayer != null) {
            Bitmap play_icon = BitmapFactory.decodeResource(steviePlayer.getResources(), R.drawable.play);
            bigNotificationControlsView.setImageViewBitmap(R.id.play_pause_img, play_icon);

            if (is_new_notification_version())
                smallNotificationControlsView.setImageViewBitmap(R.id.play_pause_img, play_icon);

            publish_update();
        }
        else
            Utils.logE(TAG, "set_play_button will not work");

    }

    /**
     * Changes only the expanded layout, because the collapsed one has no full-screen button.
     */
    private static void set_full_screen_on_button() {
        if (steviePlayer != null) {
            Bitmap full_screen_icon = BitmapFactory.decodeResource(steviePlayer.getResources(), R.drawable.full_screen_bar_icon);
            bigNotificationControlsView.setImageViewBitmap(R.id.full_screen, full_screen_icon);
            publish_update();
        } else
            Utils.logE(TAG, "set_full_screen_on_button will not work");

    }


    private static void set_full_screen_off_button() {
        if (steviePlayer != null) {
            Bitmap full_screen_exit_icon = BitmapFactory.decodeResource(steviePlayer.getResources(), R.drawable.full_screen_exit_bar_icon);
            bigNotificationControlsView.setImageViewBitmap(R.id.full_screen, full_screen_exit_icon);
            publish_update();
        } else
            Utils.logE(TAG, "set_full_screen_off_button will not work");
    }

    /**
     * Builds a new Notification each time because the builder does not hold the custom views. It
     * then reapplies FLAG_NO_CLEAR and the views and notifies under the same id so the previous
     * notification is replaced. It dereferences the builder and the manager, so init must have
     * run.
     */
    private static void publish_update() {
        Notification notification = notificationBuilder.build() ;
        notification.flags |= Notification.FLAG_NO_CLEAR;

        if (is_new_notification_version()) {
            notification.bigContentView = bigNotificationControlsView;
            notification.contentView = smallNotificationControlsView;
        }

        mNotificationManager.notify(notificationId, notification);
    }

    /**
     * Does nothing if init never ran. The static state is not reset, so a later update will not
     * run init again and will post the notification again.
     */
    public static void clean() {
        if (mNotificationManager != null)
            mNotificationManager.cancel(notificationId);
    }

    /**
     * Both have empty bodies and have no effect.
     */
    public static void hide_ui(){}

    public static void show_ui(){}


    /**
     * Reads Model.isVideoFullscreen and, only when it differs from the last value, shows the exit
     * icon while full-screen and the enter icon otherwise. The remembered state starts false, so a
     * first call while not full-screen changes nothing and the layout keeps its own icon.
     */
    public static void update_full_screen_button() {
        if (notificationFullScreenState != Model.isVideoFullscreen) {
            notificationFullScreenState = Model.isVideoFullscreen;
            if (Model.isVideoFullscreen)
                set_full_screen_off_button();
            else
                set_full_screen_on_button();
        }
    }

    /**
     * Paused shows the play icon and playing shows the pause icon, only when the model value
     * changed since the last call. The remembered state starts false, so a first call while
     * playing does not set an icon.
     */
    public static void update_play_pause_button() {
        if (notificationPlayPausedState != Model.isVideoPaused) {
            notificationPlayPausedState = Model.isVideoPaused;
            if (Model.isVideoPaused)
                set_play_button();
            else
                set_pause_button();
        }
    }

    /**
     * True on API 16 (JELLY_BEAN) and later, where bigContentView exists; it gates every use of
     * the collapsed layout.
     */
    private static Boolean is_new_notification_version() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        } else {
            return false;
        }
    }

}
