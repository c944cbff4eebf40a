/*
 * Drives a remote-control panel embedded in a guide screen: init looks up every view once, stores
 * them in the static fields inherited from RemotPannel, attaches the click and seek listeners and
 * makes the panel visible. The other static methods read those fields and move the panel between
 * states: an active state (show_ui), a dimmed and inert state (hide_ui), a loading slide
 * (show_loading), and a hidden ready-to-cast state (clean_up). init must run first, since it is
 * the method here that assigns the view fields. The play/pause and full-screen icons follow the
 * flags in Model.
 */
package remot;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.stevie.R;

import java.util.HashMap;

import model.Model;
import model.Video;

import stevie.SteviePlayer;

import ui_elements.UIControls;

import utils.Utils;

public class RemotPannelLandscape extends RemotPannel
{
    /**
     * Log tag, used by show_ui, show_loading and clean_up.
     */
    private final static String TAG = RemotPannelLandscape.class.getSimpleName();

    /**
     * The controls, now-playing and seek views are all looked up once here and reused by every
     * later call.
     */
    public static void init(SteviePlayer player, LayoutInflater inflator, RelativeLayout guide_screen) {

        steviePlayer = player;
        guideScreen = guide_screen;

        innerGuideView = (LinearLayout) guide_screen.findViewById(R.id.inner_guide_container);

        remotPannelView = guide_screen.findViewById(R.id.remot_pannel);
        remotControlsView = guide_screen.findViewById(R.id.remot_controls);
        remotControlsView.findViewById(R.id.remot_replay_img).setOnClickListener(on_replay_event);
        remotControlsView.findViewById(R.id.remot_play_pause_img).setOnClickListener(on_play_event);
        remotControlsView.findViewById(R.id.remot_next_img).setOnClickListener(on_next_event);
        remotControlsView.findViewById(R.id.remot_full_screen).setOnClickListener(on_full_screen_event);
        remotControlsView.findViewById(R.id.remot_share_img).setOnClickListener(UIControls.on_share_event);
        remotControlsView.findViewById(R.id.remot_heart_img).setOnClickListener(UIControls.on_heart_event);
        remotNowPlayingView = guide_screen.findViewById(R.id.remot_now_playing);
        remotSeekBarContainerView = guide_screen.findViewById(R.id.remot_seek_bar_containar);
        // The inner guide container is put back at the top of the guide screen each time the panel
        // is set up.
        innerGuideView.setY(0);
        // Both loading slides are children of the panel view, so hiding the panel also hides them.
        remotPannelLoadingView = remotPannelView.findViewById(R.id.remot_loading_slide);
        remotPannelLoadingReadyToCastView = remotPannelView.findViewById(R.id.remot_loading_slide_ready_to_cast);

        remotSeekBar = (SeekBar) remotSeekBarContainerView.findViewById(R.id.seek_bar);
        remotSeekBar.setOnSeekBarChangeListener(on_remot_seek_bar_change);
        currentTimeView = (TextView) remotSeekBarContainerView.findViewById(R.id.current_time);
        totalTimeView = (TextView) remotSeekBarContainerView.findViewById(R.id.total_time);

        show();
    }

    /**
     * Makes both the panel and its guide screen visible, whereas hide only removes the panel.
     */
    private static void show() {

        remotPannelView.setVisibility(View.VISIBLE);
        guideScreen.setVisibility(View.VISIBLE);
    }

    private static void hide() {

        remotPannelView.setVisibility(View.GONE);
    }

    private static void set_full_screen_on_button() {

        ((ImageView) remotControlsView.findViewById(R.id.remot_full_screen)).setImageResource(R.drawable.full_screen_bar_icon);
    }

    private static void set_full_screen_off_button() {

        ((ImageView) remotControlsView.findViewById(R.id.remot_full_screen)).setImageResource(R.drawable.full_screen_exit_bar_icon);
    }

    private static void set_play_button() {

        ((ImageView) remotControlsView.findViewById(R.id.remot_play_pause_img)).setImageResource(R.drawable.play);
    }

    private static void set_pause_button() {

        ((ImageView) remotControlsView.findViewById(R.id.remot_play_pause_img)).setImageResource(R.drawable.pause);
    }

    /**
     * Refills the now-playing block from one Video; the caller must pass a non-null video, since
     * its fields are read straight away.
     */
    public static void update_remot_now_playing(final Video currentPlayingVideo) {

        /* Current video details */
        remotNowPlayingView.setTag(currentPlayingVideo.expandUrl);
        ImageView videoSharerImgView = (ImageView) remotNowPlayingView.findViewById(R.id.video_sharer_img);
        TextView videoSharerNameView = (TextView) remotNowPlayingView.findViewById(R.id.video_sharer_name);
        TextView videoLiksCount = (TextView) remotNowPlayingView.findViewById(R.id.liks_count);
        TextView videoCommentCount = (TextView) remotNowPlayingView.findViewById(R.id.comment_count);
        TextView videoNameView = (TextView) remotNowPlayingView.findViewById(R.id.video_name);
        ImageView socialNetworkImg = (ImageView) remotNowPlayingView.findViewById(R.id.social_network_img);
        ImageView firstSeparatorImg = (ImageView) remotNowPlayingView.findViewById(R.id.first_like_comment_separator);
        ImageView secondSeparatorImg = (ImageView) remotNowPlayingView.findViewById(R.id.second_like_comment_separator);

        /* reset */
        socialNetworkImg.setImageResource(0);
        // Both images are cleared before Picasso loads the new ones asynchronously, so the
        // previous video's pictures are not shown while loading.
        videoSharerImgView.setImageResource(0);

        /* Change the image of the social network */
        Utils.picasso_load_image(steviePlayer, socialNetworkImg, Utils.get_social_network_resource_white(currentPlayingVideo.get_social_network()));

        /* Change the image to the sharer */
        Utils.picasso_load_image(steviePlayer, videoSharerImgView, currentPlayingVideo.get_sharer_picture_square());

        /* Change the name of sharer of video */
        videoSharerNameView.setText(currentPlayingVideo.get_sharer_name());

        /* Update like and comments of video */
        Utils.mark_video_likes_comments(videoLiksCount, videoCommentCount, firstSeparatorImg, secondSeparatorImg, currentPlayingVideo);

        /* Change the name of current playing video */
        videoNameView.setText(currentPlayingVideo.get_name());
    }

    /**
     * Leaves the content laid out and visible but inert: controls lose their listeners, the seek
     * bar is disabled, and the now-playing and seek areas are faded to ALPHA_HIDE.
     */
    public static void hide_ui() {
        remotControlsView.setVisibility(View.VISIBLE);
        remotNowPlayingView.setVisibility(View.VISIBLE);
        remotSeekBarContainerView.setVisibility(View.VISIBLE);
        remotPannelLoadingView.setVisibility(View.GONE);
        remotPannelLoadingReadyToCastView.setVisibility(View.GONE);

        disable_controls_view();

        remotSeekBar.setEnabled(false);
        remotNowPlayingView.setAlpha(ALPHA_HIDE);
        remotSeekBarContainerView.setAlpha(ALPHA_HIDE);
    }

    /**
     * Reverses hide_ui. A failure while restoring the buttons is only logged, so the seek bar and
     * opacity are still restored.
     */
    public static void show_ui() {

        try {
            unable_controls_view();

        } catch (Exception e) {
            Utils.log(TAG, "unable_controls_view() Landscape Exeption " + e.getMessage());
        }

        remotSeekBar.setEnabled(true);
        remotNowPlayingView.setAlpha(1.0f);
        remotSeekBarContainerView.setAlpha(1.0f);
        remotControlsView.setVisibility(View.VISIBLE);
        remotNowPlayingView.setVisibility(View.VISIBLE);
        remotSeekBarContainerView.setVisibility(View.VISIBLE);
        remotPannelLoadingView.setVisibility(View.GONE);
        remotPannelLoadingReadyToCastView.setVisibility(View.GONE);
    }

    /**
     * Removing the listeners as well as fading the buttons stops taps on replay and play/pause
     * while the panel is dimmed.
     */
    private static void disable_controls_view() {
        /* Replay */
        remotControlsView.findViewById(R.id.remot_replay_img).setAlpha(ALPHA_HIDE);
        remotControlsView.findViewById(R.id.remot_replay_img).setOnClickListener(null);

        /* Play - Pause */
        remotControlsView.findViewById(R.id.remot_play_pause_img).setAlpha(ALPHA_HIDE);
        remotControlsView.findViewById(R.id.remot_play_pause_img).setOnClickListener(null);

        // setBackground exists only from API 16 (JELLY_BEAN), so older devices use the deprecated
        // setBackgroundDrawable for the same effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

            /* Replay */
            remotControlsView.findViewById(R.id.remot_replay_img).setBackground(null);

            /* Play - Pause */
            remotControlsView.findViewById(R.id.remot_play_pause_img).setBackground(null);

        } else {

            /* Replay */
            remotControlsView.findViewById(R.id.remot_replay_img).setBackgroundDrawable(null);

            /* Play - Pause */
            remotControlsView.findViewById(R.id.remot_play_pause_img).setBackgroundDrawable(null);
        }
    }

    /**
     * Puts back the same listeners init attached and the shared pressed-state background that
     * disable_controls_view removed. Only replay and play/pause are touched; next, full screen,
     * share and heart keep their listeners throughout.
     */
    private static void unable_controls_view() throws Exception {

        /* Replay */
        remotControlsView.findViewById(R.id.remot_replay_img).setAlpha(1.0f);
        remotControlsView.findViewById(R.id.remot_replay_img).setOnClickListener(on_replay_event);

        /* Play - Pause */
        remotControlsView.findViewById(R.id.remot_play_pause_img).setAlpha(1.0f);
        remotControlsView.findViewById(R.id.remot_play_pause_img).setOnClickListener(on_play_event);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

            /* Replay */
            remotControlsView.findViewById(R.id.remot_replay_img).setBackground(steviePlayer.getResources().getDrawable(R.drawable.image_view_backgroud));

            /* Play - Pause */
            remotControlsView.findViewById(R.id.remot_play_pause_img).setBackground(steviePlayer.getResources().getDrawable(R.drawable.image_view_backgroud));

        } else {

            /* Replay */
            remotControlsView.findViewById(R.id.remot_replay_img).setBackgroundDrawable(steviePlayer.getResources().getDrawable(R.drawable.image_view_backgroud));

            /* Play - Pause */
            remotControlsView.findViewById(R.id.remot_play_pause_img).setBackgroundDrawable(steviePlayer.getResources().getDrawable(R.drawable.image_view_backgroud));
        }

    }

    /**
     * The icon shows the action a tap will take: a paused video gets the play icon, a playing one
     * the pause icon.
     */
    public static void update_play_pause_button() {

        if (Model.isVideoPaused) {
            set_play_button();
        } else {
            set_pause_button();
        }
    }

    /**
     * In full screen the button shows the exit icon; otherwise it shows the enter icon.
     */
    public static void update_full_screen_button() {

        if (Model.isVideoFullscreen) {

            set_full_screen_off_button();

        } else {

            set_full_screen_on_button();
        }
    }

    /**
     * Covers the panel with the loading slide, themed from channelDetails when it holds a
     * background color and otherwise with a black fallback. For example, a null map gives a black
     * slide reading "Please Wait..." with an empty "coming up" line.
     */
    public static void show_loading(final HashMap<Integer, String> channelDetails) {
        // The slide is sized to the parent of the controls view; before that parent is laid out,
        // Android reports a width and height of 0.
        final int remotPannelHeigth = ((View) remotControlsView.getParent()).getHeight();
        final int remotPannelWidth = ((View) remotControlsView.getParent()).getWidth();
        remotPannelLoadingView.setLayoutParams(new RelativeLayout.LayoutParams(remotPannelWidth, remotPannelHeigth));
        isWhaitingForNewChannel = true;

        // Only the background-color entry is checked; the name and text-color entries are then
        // read directly. Color.parseColor throws IllegalArgumentException on a string it cannot
        // parse.
        if (channelDetails!=null && !Utils.is_null(channelDetails.get(R.id.LOADING_SLIDE_BACKGROUND_COLOR))) {
            Utils.log(TAG, "LOADING_SLIDE_BACKGROUND_COLOR = " + channelDetails.get(R.id.LOADING_SLIDE_BACKGROUND_COLOR));

            remotPannelLoadingView.setBackgroundColor(Color.parseColor(channelDetails.get(R.id.LOADING_SLIDE_BACKGROUND_COLOR)));
            ((TextView) remotPannelLoadingView.findViewById(R.id.coming_up_next)).setText("Coming up");
            ((TextView) remotPannelLoadingView.findViewById(R.id.loading_slide_text)).setText(channelDetails.get(R.id.LOADING_SLIDE_NAME));
            ((TextView) remotPannelLoadingView.findViewById(R.id.loading_slide_text)).setTextColor(Color.parseColor(channelDetails.get(R.id.LOADING_SLIDE_COLOR)));
            ((TextView) remotPannelLoadingView.findViewById(R.id.coming_up_next)).setTextColor(Color.parseColor(channelDetails.get(R.id.LOADING_SLIDE_COLOR)));

        } else {

            remotPannelLoadingView.setBackgroundColor(Color.parseColor("#000000"));
            ((TextView) remotPannelLoadingView.findViewById(R.id.coming_up_next)).setText ("");
            ((TextView) remotPannelLoadingView.findViewById(R.id.loading_slide_text)).setText("Please Wait...");
            ((TextView) remotPannelLoadingView.findViewById(R.id.loading_slide_text)).setTextColor(Color.parseColor("#E9C394"));
            ((TextView) remotPannelLoadingView.findViewById(R.id.coming_up_next)).setTextColor(Color.parseColor("#E9C394"));
        }

        // All content views are hidden so that only the loading slide remains visible.
        remotControlsView.setVisibility(View.GONE);
        remotNowPlayingView.setVisibility(View.GONE);
        remotSeekBarContainerView.setVisibility(View.GONE);
        remotPannelLoadingReadyToCastView.setVisibility(View.GONE);
        remotPannelLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the panel's inner state to the ready-to-cast slide and then hides the whole panel,
     * so that slide is what appears the next time the panel is shown. Any exception, such as a
     * view field that is still null, is logged and ignored.
     */
    public static void clean_up() {
        try {
            remotControlsView.setVisibility(View.GONE);
            remotNowPlayingView.setVisibility(View.GONE);
            remotSeekBarContainerView.setVisibility(View.GONE);
            remotPannelLoadingReadyToCastView.setVisibility(View.VISIBLE);
            remotPannelLoadingView.setVisibility(View.GONE);
            hide();

        } catch (Exception e) {
            Utils.logE(TAG, "Exeption on RemotePannel.clean_up(). ");
        }
    }

    /**
     * Gives other code the heart button, whose clicks go to UIControls.on_heart_event.
     */
    public static ImageView get_heart_button() {
        return (ImageView) remotControlsView.findViewById(R.id.remot_heart_img);
    }

}
