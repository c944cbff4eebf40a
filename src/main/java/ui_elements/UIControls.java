/*
 * Builds and drives the player's overlay controls, which live inside the action bar's custom view
 * as one vertical container. That container stacks up to three views: a button row (guide, replay,
 * play/pause, next, share, heart, full screen), a seek-bar panel with time labels and a cast
 * button, and a now-playing card. Most state is static, so listeners and static methods use
 * whatever views, activity and action bar the last constructed instance stored; the constructor
 * must run before any static view method, and set_youtube_player before playback acts. Showing
 * controls moves PlayerState to CONTROLLERS or NOW_PLAYING and restarts a seven-second timer whose
 * finish hides the bar and returns to VIDE_PLAYING.
 */
package ui_elements;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.MediaRouteButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.stevie.R;

import communication.Reporter;

import model.Model;
import model.PlayerState;
import model.Video;

import players.PlayerIterfase;

import remot.GoogleCastActivity;
import remot.Remot;
import remot.RemotPannel;

import stevie.Controller;
import stevie.Program;
import stevie.StevieActionBar;
import stevie.SteviePlayer;

import utils.Utils;

public class UIControls {
	private static String TAG = "UserControllers";

	/**
	 * Alpha given to the full-screen button by disableFullScreenButton; enableFullScreenButton
	 * restores 1.
	 */
	public static float HIDE_BUTTON_ALPHA = 0.25f;
	
	/**
	 * Container that the show and refresh methods clear and refill; its children decide what the
	 * action bar currently displays.
	 */
	private static LinearLayout allControlsView;

	/**
	 * Inflated once in the constructor and re-parented into allControlsView on every show, never
	 * re-inflated.
	 */
	private static View controlsView, seekBarPanel;

	public static RelativeLayout nowPlayingView;
	/**
	 * Null until set_youtube_player; play, pause, seek, next and replay skip player calls while it
	 * is null.
	 */
	private static PlayerIterfase videoPlayer = null;

	static ActionBar actionBar = null;
	/**
	 * Last video given to set_now_playing; heart and share use it whenever cast mode is off.
	 */
	private static Video currentVideo;

	/**
	 * Assigned only on touch screens, so it stays null otherwise and the add/remove methods check
	 * for that.
	 */
	static MediaRouteButton castButton;

	/**
	 * Reassigned on every heart click to the button matching the current mode, the cast panel's or
	 * the local one.
	 */
	static private ImageView heartButton;

	private static SteviePlayer steviePlayer;

	private SeekBar seekBarView;

	private TextView currentTimeView;

	private TextView totalTimeView;

	private ImageView shareButton;


	/**
	 * Opens the guide: the action bar is force-hidden with GUIDE as the new state before the guide
	 * screen is shown.
	 */
	public static final OnClickListener on_controler_vod_tagel = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i(TAG, "on_controler_vod_tagel");
			StevieActionBar.hide_force(PlayerState.GUIDE);
			SteviePlayer.guideScreen.show();
		}
	};

	/**
	 * Same as on_guide_cast_event except the flag, which records whether the cast dialog was
	 * opened from the player or from the guide.
	 */
	public static final OnClickListener on_cast_event = new OnClickListener() {
		@Override
		public void onClick(View v) {
			v.setActivated(false);
			Log.e(TAG, "on cast event");
			SteviePlayer.isCastModeGuide = false;
			steviePlayer.show_cast_device_dialog();
		}
	};
	
	public static final OnClickListener on_guide_cast_event = new OnClickListener() {
		@Override
		public void onClick(View v) {
			v.setActivated(false);
			Log.e(TAG, "on Guide cast event");
			SteviePlayer.isCastModeGuide = true;
			steviePlayer.show_cast_device_dialog();
		}
	};

	/**
	 * Toggles the hearted flag of the video on the cast device (cast mode) or the local
	 * currentVideo, reports the change and swaps the icon to match the new flag.
	 */
	public static OnClickListener on_heart_event = new OnClickListener() {

		Video videoToHeatr;

		@Override
		public void onClick(View v) {

			if (SteviePlayer.isCastMode)
			{
				videoToHeatr = Remot.currentPlayingVideo;
				heartButton = RemotPannel.get_heart_button();
			}
			else
			{
				videoToHeatr = currentVideo;
				heartButton = (ImageView) controlsView.findViewById(R.id.heart_img);
			}
			
			if (videoToHeatr.hearted) {
				
				videoToHeatr.hearted = false;
				Reporter.send_video_unhearted(videoToHeatr.get_id());
				heartButton.setImageResource(R.drawable.heart);	
			} else {
				
				videoToHeatr.hearted = true;
				Reporter.send_video_hearted(videoToHeatr.get_id());
				heartButton.setImageResource(R.drawable.hearted);	
			}

			// A click counts as activity, so the controls stay up for another full seven seconds.
			reset_hide_timer();
		}
	};

	/**
	 * 7000 ms total with unused 1000 ms ticks; calling cancel then start always restarts the full
	 * seven seconds.
	 */
	public static final CountDownTimer hideActionBarTimer = new CountDownTimer(7000, 1000) {
		public void onTick(long miliseconds) {
		}

		public void onFinish() {
			// Hide the actionBar.
			actionBar.hide();
			// Returning to VIDE_PLAYING lets show_controllers, which accepts that state, bring the
			// bar back on the next request.
			PlayerState.set_current_player_state(PlayerState.VIDE_PLAYING);
		}
	};

	/**
	 * Opens the URL stored in the card's tag by set_now_playing (the video's expandUrl), only when
	 * it is non-null and Model.GO_TO_POST_WORK is set.
	 */
	private static OnClickListener onGoToPost = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Utils.log(TAG, "setOnClickListener go to post");
			String gotToPostUrl = (String) v.getTag();
			if (!Utils.is_null(gotToPostUrl))
			{
				if (Model.GO_TO_POST_WORK)
				{
					StevieWebView.show_web_view(gotToPostUrl, false);
				}
			}
		}
	};

	public static OnClickListener on_share_event = new OnClickListener() {

		Video videoToShare;

		@Override
		public void onClick(View v) {

			// in cast mode share the video playing on the cast device
			if (SteviePlayer.isCastMode)
			{
				videoToShare = Remot.currentPlayingVideo;
			}
			else
			{
				videoToShare = currentVideo;
			}
			
			// The video id is appended as a query parameter, choosing the separator by whether a
			// query already exists: "page" with id 42 becomes "page?v=42", while "page?a=1"
			// becomes "page?a=1&v=42".
			String landingPageUrl = Model.currentProgramData.channel.landingPageUrl;

			// Any exception here, such as a missing landing page or video, is logged and sent to
			// Crashlytics instead of ending the click handler.
			try
			{
				if (landingPageUrl.contains("?"))
				{
					landingPageUrl += "&v=" +videoToShare.id;
				}
				else
				{
					landingPageUrl += "?v=" +videoToShare.id;
				}
				
				String shareText = "I'm watching "+ videoToShare.get_name() +" on Stevie " + landingPageUrl;
				
				// Builds a plain-text intent, forces the SEND action and subject/title extras,
				// then opens a chooser with request code 20; the share-opened report is sent only
				// after the chooser starts.
				Intent shareIntent = ShareCompat.IntentBuilder.from(steviePlayer)
						.setType("text/plain").setText(shareText).getIntent();

				shareIntent.setAction("android.intent.action.SEND");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Stevie");
				shareIntent.putExtra(Intent.EXTRA_TITLE, "Stevie");
				steviePlayer.startActivityForResult(Intent.createChooser(shareIntent, "Share this video via"), 20);
				Reporter.send_video_share_opened(videoToShare.id);
			}
			catch (Exception e)
			{
				Utils.logE(TAG, "on_share_event - Exeption: " +e.getMessage());
				Crashlytics.logException(e);
			}
		}
	};

	private final OnClickListener on_full_screen_event = new OnClickListener() {
		@Override
		public void onClick(View v) {

			Log.e(TAG, "on_full_screen_event");
			// The view's tag must hold a String; "not_full" enters full screen, and any other
			// value, including "full", exits it, so the tag and icon flip on every click.
			if (((String) v.getTag()).compareTo("not_full") == 0) {
				v.setTag("full");
				Utils.send_msg_to_program(TAG, Program.ProgramHandler.SET_FULL_SCREEN);
				Utils.picasso_load_image(steviePlayer, (ImageView) v,
						R.drawable.full_screen_exit_bar_icon);
			} else {
				v.setTag("not_full");
				Utils.send_msg_to_program(TAG, Program.ProgramHandler.SET_EXIT_FULL_SCREEN);
				Utils.picasso_load_image(steviePlayer, (ImageView) v,
						R.drawable.full_screen_bar_icon);
			}
			
			reset_hide_timer();

		}
	};

	private final OnClickListener on_play_event = new OnClickListener() {
		@Override
		public void onClick(View v) {

			Log.i(TAG, "on_play_event");
			on_play_function();
		}
	};

	private final OnClickListener on_next_event = new OnClickListener() {
		@Override
		public void onClick(View v) {

			Log.e(TAG, "on_next_event");
			on_next_function();
		}
	};

	private final OnClickListener on_replay_event = new OnClickListener() {
		@Override
		public void onClick(View v) {

			Log.i(TAG, "on replay_event");
			on_replay_function();
		}
	};

	/**
	 * Only user drags seek; progress is in seconds because init_seek_bar_time sets the max in
	 * seconds and set_seek_bar_time divides milliseconds by 1000.
	 */
	private final OnSeekBarChangeListener on_seek_bar_change = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser && (videoPlayer != null)) {
				// The hide timer is stopped during the seek and restarted after it, so each drag
				// step gives a fresh seven seconds.
				hideActionBarTimer.cancel();
				videoPlayer.seek_to(progress);
				// Example: progress 75 becomes 75000 ms, which updates both the bar and the
				// current-time label.
				set_seek_bar_time(progress * 1000); // * 1000 = to milliseconds
				hideActionBarTimer.start();
			}
		}
	};

	public static void add_cast_button() {
		if (castButton != null)
			castButton.setVisibility(View.VISIBLE);
	}

	public static void remove_cast_button() {
		// INVISIBLE rather than GONE keeps the button's space, so the seek-bar layout does not
		// shift.
		if (castButton != null)
			castButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Overwrites the shared static views, action bar and activity, so a later instance replaces
	 * what earlier listeners and static methods act on.
	 */
	public UIControls(SteviePlayer videoActivity,
			LayoutInflater inflator, ActionBar actionBarCopy) {


		actionBar = actionBarCopy;
		steviePlayer = videoActivity;
		allControlsView = new LinearLayout(videoActivity);
		allControlsView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		allControlsView.setOrientation(LinearLayout.VERTICAL);
		// Inflated without a parent so the views can be added to allControlsView later and moved
		// between layouts.
		controlsView = inflator.inflate(R.layout.controls, null);
		
		controlsView.findViewById(R.id.vod_img).setOnClickListener(on_controler_vod_tagel);
		
		controlsView.findViewById(R.id.replay_img).setOnClickListener(on_replay_event);
		controlsView.findViewById(R.id.play_pause_img).setOnClickListener(on_play_event);
		controlsView.findViewById(R.id.next_img).setOnClickListener(on_next_event);

		nowPlayingView = (RelativeLayout) inflator.inflate(
				R.layout.now_playing, null);
		
		shareButton = (ImageView) controlsView.findViewById(R.id.share_img);
		shareButton.setOnClickListener(on_share_event);
		
		seekBarPanel = inflator.inflate(R.layout.seek_bar, null);
		seekBarView = (SeekBar) seekBarPanel.findViewById(R.id.seek_bar);
		seekBarView.setOnSeekBarChangeListener(on_seek_bar_change);
		currentTimeView = (TextView) seekBarPanel
				.findViewById(R.id.current_time);
		totalTimeView = (TextView) seekBarPanel.findViewById(R.id.total_time);

		// On non-touch screens the cast button is removed with GONE and castButton is left unset.
		if (!Utils.is_touch_screen(videoActivity))
		{
			((MediaRouteButton) seekBarPanel.findViewById(R.id.cast_img)).setVisibility(View.GONE);
		}
		else
		{
			castButton = (MediaRouteButton) seekBarPanel.findViewById(R.id.cast_img);
			castButton.setRouteSelector(GoogleCastActivity.mediaRouteSelector);
		}
	}

	public void show_controllers(RelativeLayout mainActonBarView) {
		
		// Controls may appear only from these four states; in the guide, search or web view a
		// request is logged and ignored.
		if (PlayerState.get_current_player_state() != PlayerState.VIDE_PLAYING
				&& PlayerState.get_current_player_state() != PlayerState.NOW_PLAYING
				&& PlayerState.get_current_player_state() != PlayerState.COMMENTS
				&& PlayerState.get_current_player_state() != PlayerState.CONTROLLERS)
		{
			Utils.log(TAG,"show_controllers()  NOT Allowed");
			PlayerState.print_player_state();
			return;
		}

		// When the bar is already visible, the request only extends the hide timer and does not
		// rebuild the views.
		if (actionBar.isShowing()) { // action bar is already showing
			reset_hide_timer();
			return;
		}

		hideActionBarTimer.cancel();

		// Both parents are cleared first because a view that still has a parent cannot be added to
		// another one.
		mainActonBarView.removeAllViews();
		allControlsView.removeAllViews();
		
		try {
			allControlsView.addView(controlsView);
			allControlsView.addView(seekBarPanel);
			allControlsView.addView(nowPlayingView);
			mainActonBarView.addView(allControlsView);
			requestFocusOnPlay();
			PlayerState.set_current_player_state(PlayerState.CONTROLLERS);
			actionBar.show();
		} catch (Exception e) {
			Utils.logE(TAG, "show_controllers() Exception - " + e.getMessage());
		}

		hideActionBarTimer.start();
	}

	/**
	 * Inserts the button row and seek bar above the card at indices 0 and 1; it expects the
	 * container to hold just nowPlayingView, as show_now_playing leaves it.
	 */
	public static void add_controllers_to_now_plying() {
		hideActionBarTimer.cancel();
		allControlsView.addView(controlsView, 0);
		allControlsView.addView(seekBarPanel, 1);
		PlayerState.set_current_player_state(PlayerState.CONTROLLERS);
		hideActionBarTimer.start();
	}

	/**
	 * Shows the pause icon, starts the player and records that the user wants playback, which
	 * play_refresh later relies on.
	 */
	public static void play() {

		Log.i(TAG, "play");
		if (videoPlayer != null) {

			ImageView playPauseImageView = (ImageView) controlsView
					.findViewById(R.id.play_pause_img);
			playPauseImageView.setImageResource(R.drawable.pause);

			videoPlayer.play();
			StevieActionBar.video_is_playing_by_user = true;
		}
	}

	/**
	 * Mirror of play: shows the play icon, pauses and records that the user paused.
	 */
	public static void pause() {
		
		Log.i(TAG, "pause");
		if (videoPlayer != null) 
		{
			ImageView playPauseImageView = (ImageView) controlsView.findViewById(R.id.play_pause_img);
			
			playPauseImageView.setImageResource(R.drawable.play);
			
			videoPlayer.pause();
			StevieActionBar.video_is_playing_by_user = false;
		}
	}

	/*
	 * Pauses the player without changing the play/pause icon
	 * or the user's playing state.
	 */
	public static void pause_no_view_change() {
		
		Utils.log(TAG, "pause_no_view_change");
		
		if (videoPlayer != null)
		{
			videoPlayer.pause();
		}
		else
		{
			Utils.log(TAG, "pause_no_view_change not work ");
		}
	}
	
	/**
	 * Resumes after an interruption only if the user's last choice was play, so a video the user
	 * paused stays paused.
	 */
	public static void play_refresh()
	{
		if (videoPlayer == null)
		{
			Utils.logW(TAG, "play_refresh PROBLEM !! youtubePlayer == null ");
		}
		else if (StevieActionBar.video_is_playing_by_user)
		{
			Utils.log(TAG, "The video start playing ");
			videoPlayer.play();
		}
		else
		{
			Utils.log(TAG, "The video is PAUSED and will not be play now");
		}
	}

	public Boolean is_showing() {
		return (actionBar.isShowing() ? true : false);
	}

	/**
	 * Shows only the now-playing card, except in the guide, search or web view; it sets
	 * NOW_PLAYING and restarts the hide timer.
	 */
	public void show_now_playing(RelativeLayout mainActionBarView) {

		if (PlayerState.get_current_player_state() != PlayerState.GUIDE
				&& PlayerState.get_current_player_state() != PlayerState.SEARCH
				&& PlayerState.get_current_player_state() != PlayerState.WEB_VIEW) 
		{

			try 
			{
				mainActionBarView.removeAllViews();
				allControlsView.removeAllViews();
				allControlsView.addView(nowPlayingView);
				mainActionBarView.addView(allControlsView);

				PlayerState.set_current_player_state(PlayerState.NOW_PLAYING);
				actionBar.show();
				hideActionBarTimer.cancel();
				hideActionBarTimer.start();
				
			} catch (Exception e) 
			{
				Utils.log(TAG, "show_now_playing Exception " + e.getMessage());
				Crashlytics.logException(e);
			}
		}
	}

	public void remove_view_from(RelativeLayout actionBarView) {
		actionBarView.removeView(allControlsView);
	}

	/**
	 * Rebuilds the full layout without touching state or the timer, with the seek panel 80% of
	 * screen width (1920 px gives 1536) and the container at index 0.
	 */
	public void refreshControllers(RelativeLayout mainActionBarView) {

		mainActionBarView.removeAllViews();
		allControlsView.removeAllViews();
		int screen_width = Utils.get_screen_width(steviePlayer);

		allControlsView.addView(controlsView);
		allControlsView.addView(seekBarPanel, new LinearLayout.LayoutParams(
				(int) (screen_width * 0.8), LayoutParams.WRAP_CONTENT));
		allControlsView.addView(nowPlayingView);

		mainActionBarView.addView(allControlsView, 0);
	}

	/**
	 * Looks the button up inside the container, so it finds it only after controlsView has been
	 * attached.
	 */
	public void requestFocusOnPlay() {

		View playPauseImage = (View) allControlsView
				.findViewById(R.id.play_pause_img);

		if (playPauseImage != null && !playPauseImage.requestFocus()) {
			Utils.log(TAG, "play_pause_img requestFocus fail");
		} else {
			Utils.log(TAG, "play_pause_img requestFocus OK");
		}
	}

	/**
	 * Needs currentVideo to be set; it picks the icon from its hearted flag and attaches the heart
	 * listener.
	 */
	public static void set_heart_button() {

		ImageView heartImage = (ImageView) controlsView.findViewById(R.id.heart_img);
		heartImage.setImageResource(currentVideo.hearted ? R.drawable.hearted : R.drawable.heart);
		heartImage.setOnClickListener(on_heart_event);
	}

	/**
	 * Always loads the pause icon, matching a newly set video that is about to play.
	 */
	public static void set_play_pause_button() {

		ImageView playPauseButton = (ImageView) controlsView
				.findViewById(R.id.play_pause_img);
		if (playPauseButton == null) {
			Utils.log(TAG, "playPauseButton == null");
		} else {
			Utils.picasso_load_image(steviePlayer, playPauseButton,
					R.drawable.pause);
		}
	}

	public void enableFullScreenButton() {
		View fuulScreenButton = controlsView.findViewById(R.id.full_screen);
		fuulScreenButton.setOnClickListener(on_full_screen_event);
		fuulScreenButton.setAlpha(1);
		fuulScreenButton.setFocusable(true);
	}

	public void disableFullScreenButton() {
		View view = controlsView.findViewById(R.id.full_screen);
		view.setOnClickListener(null);
		view.setFocusable(false);
		view.setAlpha(HIDE_BUTTON_ALPHA);
	}

	/**
	 * True when a share_box view exists anywhere in the action bar's custom view.
	 */
	public static boolean is_share_box_showing() {

		if (actionBar.getCustomView().findViewById(R.id.share_box) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Decides by the player's actual state, not the icon, records the result in
	 * Model.isVideoPaused and extends the hide timer.
	 */
	public static void on_play_function() {
		if (!videoPlayer.is_playing()) {
			play();
			Model.isVideoPaused = false;
		} else {
			Model.isVideoPaused = true;
			pause();
		}

		reset_hide_timer();
	}

	/**
	 * Starts playback if paused so the next video plays, then always tells the Controller the
	 * current one was skipped, even with no player.
	 */
	public static void on_next_function() {

		reset_hide_timer();
		if (videoPlayer != null)
			if (!videoPlayer.is_playing()) {
				play();
			}
		Utils.send_msg_to_controller(TAG, Controller.VIDEO_SKIPED);
	}

	/**
	 * Makes sure the player is running, then restarts the current video; with no player nothing
	 * happens, including the timer reset.
	 */
	public static void on_replay_function() {

		if (videoPlayer != null) {
			if (!videoPlayer.is_playing()) {
				play();
			}
			videoPlayer.replay();
			reset_hide_timer();
		}
	}

	/**
	 * Takes milliseconds: 65400 gives progress 65, and the label is formatted from the full
	 * millisecond value.
	 */
	public void set_seek_bar_time(int currentTimeMillis) {

		// Milliseconds to seconds.
		seekBarView.setProgress(currentTimeMillis / 1000);
		currentTimeView.setText(Utils.get_time_format(currentTimeMillis));
	}

	/**
	 * Takes the duration in seconds: it becomes the bar's max directly and is converted to
	 * milliseconds for the total-time label.
	 */
	public void init_seek_bar_time(int videoDuration) {

		seekBarView.setMax(videoDuration);
		totalTimeView.setText(Utils.get_time_format(videoDuration * 1000));
	}

	/**
	 * Stores the video for heart and share, tags the card with its post URL and fills the card,
	 * then refreshes the heart and play/pause icons.
	 */
	public static void set_now_playing(Video videoToPlay) {

		currentVideo = videoToPlay;

		nowPlayingView.setTag(videoToPlay.expandUrl);
		nowPlayingView.setOnClickListener(onGoToPost);

		ImageView videoSharerImgView = (ImageView) nowPlayingView.findViewById(R.id.video_sharer_img);
		TextView videoSharerNameView = (TextView) nowPlayingView.findViewById(R.id.video_sharer_name);

		TextView videoLiksCount = (TextView) nowPlayingView.findViewById(R.id.liks_count);
		TextView videoCommentCount = (TextView) nowPlayingView.findViewById(R.id.comment_count);

		TextView videoNameView = (TextView) nowPlayingView.findViewById(R.id.video_name);
		ImageView socialNetworkImg = (ImageView) nowPlayingView.findViewById(R.id.social_network_img);
		ImageView firstSeparatorImg = (ImageView) nowPlayingView.findViewById(R.id.first_like_comment_separator);
		ImageView secondSeparatorImg = (ImageView) nowPlayingView.findViewById(R.id.second_like_comment_separator);

		// The old network icon is cleared before the new image loads so the previous video's icon
		// is not left showing.
		socialNetworkImg.setImageResource(0);
		Utils.picasso_load_image(steviePlayer, socialNetworkImg, Utils.get_social_network_resource_white(videoToPlay.get_social_network()));
		Utils.picasso_load_image(steviePlayer, videoSharerImgView, videoToPlay.get_sharer_picture_square());
		videoSharerNameView.setText(videoToPlay.get_sharer_name());
		Utils.mark_video_likes_comments(videoLiksCount, videoCommentCount, firstSeparatorImg, secondSeparatorImg, videoToPlay);
		videoNameView.setText(videoToPlay.get_name());

		set_heart_button();
		set_play_pause_button();
	}
	
	public static void reset_hide_timer() {

		hideActionBarTimer.cancel();
		hideActionBarTimer.start();
	}

	/**
	 * Checks for the controls layout inside the action bar's custom view, not for the bar's
	 * visibility.
	 */
	public boolean is_controller_showing() {
		return (actionBar.getCustomView().findViewById(R.id.controls_layout)) != null;
	}

	/**
	 * Resumes playback if the user had chosen play, hides the keyboard for v's window when v is
	 * given, then restores all three views and sets state to CONTROLLERS.
	 */
	public void hide_share_box(View v) {

		play_refresh();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) steviePlayer
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}

		allControlsView.removeAllViews();
		allControlsView.addView(controlsView);
		allControlsView.addView(seekBarPanel);
		allControlsView.addView(nowPlayingView);
		controlsView.requestFocus();
		hideActionBarTimer.start();
		PlayerState.set_current_player_state(PlayerState.CONTROLLERS);
	}

	/**
	 * Stored in a static field, so every instance, listener and static method uses this player.
	 */
	public void set_youtube_player(PlayerIterfase videoPlayer) {
		UIControls.videoPlayer = videoPlayer;
	}
}
