/*
 * Plays a YouTube video in a plain VideoView by asking a server, through Communicator, for direct
 * MP4 links and handing the best one found to the view. The four-argument constructor takes a
 * container, a start id and one state listener, and load_to_view then fills that container and
 * starts the video. The boolean constructor installs the shared YouTube listener classes, forwards
 * swipes and taps to Controller and SteviePlayer, and announces readiness at once. Its VideoView
 * callbacks read playerStateChangeListener only when they fire, so they report to whichever
 * listener was set last.
 */
package players;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener;
import com.google.android.youtube.player.YouTubePlayer.PlaylistEventListener;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import communication.Communicator;

import model.Mp4Urls;

import org.apache.http.Header;

import players.listeners.YouTubePlaybackEventListener;
import players.listeners.YouTubePlayerStateChangeListener;
import players.listeners.YouTubePlaylistEventListener;

import stevie.Controller;
import stevie.SteviePlayer;

import utils.OnSwipeTouchListener;
import utils.Utils;

public class Mp4Player implements PlayerIterfase {
	private SteviePlayer steviePlayer;
	VideoView videoPlayer;
	private static final String TAG = "VideoPlayer";
	/**
	 * Picks the ready message the boolean constructor sends: false gives VIDEO_PLAYER_IS_READY,
	 * true gives NEW_VIDEO_PLAYER_IS_READY.
	 */
	private boolean isReCreatedPlayer = false;
	/**
	 * Id most recently requested; it starts empty, is set by the four-argument constructor or
	 * load_and_play_video, and is what the prepared callback reports through onLoaded.
	 */
	private String currentVideoId = "";
	/**
	 * Container the VideoView is added to; when null, load_to_view looks it up by id, and clean_up
	 * removes the view from it.
	 */
	private FrameLayout parentView = null;
	private PlaylistEventListener playlistEventListener;
	private PlayerStateChangeListener playerStateChangeListener;
	private PlaybackEventListener playbackEventListener;

	/**
	 * Delegates with false, so the Controller is told VIDEO_PLAYER_IS_READY.
	 */
	public Mp4Player(SteviePlayer stevie) {
		this(stevie, false);
	}

	/**
	 * Builds a player for a container given up front. load_to_view then fills that container and
	 * starts videoIdToLoad. The listener hears of completion and errors; a tap toggles play/pause.
	 */
	public Mp4Player(SteviePlayer stevie, String videoIdToLoad,
			FrameLayout parentView,
			final PlayerStateChangeListener firstTimeUserVideoListener) {

		this.steviePlayer = stevie;
		videoPlayer = new VideoView(stevie);

		currentVideoId = videoIdToLoad;
		this.parentView = parentView;
		// Stored in the field as well, but the completion callback below calls the given listener
		// directly.
		set_player_state_change_listener(firstTimeUserVideoListener);

		videoPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						firstTimeUserVideoListener.onVideoEnded();

					}
				});

		// Here a tap toggles playback locally instead of messaging SteviePlayer, and swipes are
		// not handled.
		videoPlayer.setOnTouchListener(new OnSwipeTouchListener(stevie) {

			@Override
			public void on_finger_touch() {

				if (videoPlayer.isPlaying()) {
					pause();
				} else {
					play();
				}
			}
		});

	}

	public Mp4Player(SteviePlayer stevie, boolean isReCreatedPlayer) {
		this.steviePlayer = stevie;

		videoPlayer = new VideoView(stevie);
		this.isReCreatedPlayer = isReCreatedPlayer;

		// Fires after setVideoURI in load_and_play_video has prepared the MP4, and reports the
		// current id as loaded and then the video as started.
		videoPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {

						playerStateChangeListener.onLoaded(currentVideoId);
						playerStateChangeListener.onVideoStarted();
					}
				});

		videoPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {

						playerStateChangeListener.onVideoEnded();
					}

				});

		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener; the listener sees onError only, not onVideoEnded as well.
		videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				playerStateChangeListener.onError(ErrorReason.UNKNOWN);

				return true;
			}

		});

		// Setting the listeners after the callbacks are registered is enough, because those
		// callbacks read the fields only when a video is prepared, ends or fails.
		set_playback_event_listener(new YouTubePlaybackEventListener());
		set_player_state_change_listener(new YouTubePlayerStateChangeListener());
		set_Playlist_event_listener(new YouTubePlaylistEventListener());

		// Swipe left tells the Controller the video was skipped; a tap goes to SteviePlayer as
		// ON_FINGER_TOUCH instead of toggling playback here.
		videoPlayer.setOnTouchListener(new OnSwipeTouchListener(stevie) {

			public void on_swipe_left() {
				Utils.log("OnSwipeTouchListener", "on Swipe Left");
				Utils.send_msg_to_controller("OnSwipeTouchListener", Controller.VIDEO_SKIPED);
			}

			public void on_finger_touch() {
				Utils.log("OnSwipeTouchListener", "on_finger_touch");
				Utils.send_msg_to_stevie_player("OnSwipeTouchListener", SteviePlayer.SteviePlayerHandler.ON_FINGER_TOUCH);
			}
		});

		// Sent from the constructor, so the Controller hears of the player before load_to_view has
		// put it in any container.
		if (isReCreatedPlayer == false) {
			Utils.send_msg_to_controller(TAG, Controller.VIDEO_PLAYER_IS_READY);
		} else {
			Utils.send_msg_to_controller(TAG, Controller.NEW_VIDEO_PLAYER_IS_READY);
		}

	}

	@Override
	public void load_to_view(FragmentManager fm, int id) {

		// With a container from the constructor, the view fills it and currentVideoId is started
		// from 0 at once; otherwise the view is only placed and nothing is loaded.
		if (parentView != null) {

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			params.gravity = Gravity.CENTER;
			parentView.addView(videoPlayer, params);
			// The MP4 link arrives later in an HTTP callback, which sets the URI, seeks and starts
			// the video itself.
			load_and_play_video(currentVideoId, 0);
			play();

		} else {

			parentView = (FrameLayout) steviePlayer.findViewById(id);
			int width = Utils.get_screen_width(steviePlayer);
			// Height is 80% of a 16:9 frame at full screen width: for width 1080, 1080 × 0.8 × 9 /
			// 16 = 486 px, while the width stays 1080.
			int height = (int) (width * 0.8 * 9f / 16f);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					width, height);

			params.gravity = Gravity.CENTER;
			parentView.addView(videoPlayer, params);

		}
	}

	@Override
	public View getView() {
		return videoPlayer;
	}

	public void play() {
		videoPlayer.start();
	}

	public void pause() {
		videoPlayer.pause();
	}

	public boolean is_playing() {
		return (videoPlayer.isPlaying());
	}

	/**
	 * Seeks to the start but does not call start(), so a paused video stays paused.
	 */
	public void replay() {
		videoPlayer.seekTo(0);
	}

	/**
	 * VideoView seeks in milliseconds, so 90 s becomes seekTo(90000).
	 */
	public void seek_to(int timeInSec) {
		videoPlayer.seekTo(timeInSec * 1000);
	}

	/**
	 * Needs parentView to be set, which load_to_view does; the VideoView is only removed here, not
	 * stopped.
	 */
	public void clean_up() {
		parentView.removeView(videoPlayer);
	}

	public int get_current_time_millis() {
		return videoPlayer.getCurrentPosition();
	}

	public void load_and_play_video(String videoIdToLoad, int time_in_sec) {

		currentVideoId = videoIdToLoad;
		// The get_video_info query carries the id in two places; every other parameter is fixed
		// text.
		String youtube_link = "https://www.youtube.com/get_video_info?html5=1&video_id="
				+ videoIdToLoad
				+ "&cpn=mmTdfH9Yci71xWn0&eurl=https%3A%2F%2Fwww.youtube.com%2Ftv%23%2Fwatch%3Fv%3D"
				+ videoIdToLoad
				+ "%26t%3D0%26reversePairingCode%3D9ba56133-5cb5-42f8-9abf-06b13c3670c9&ps=leanback&el=leanback&hl=en_US&list=RQdial&sts=16240&mdx=1&is_fling=1&width=1280&c=TVHTML5&cver=4&cplatform=TV&cbrand=Google&cmodel=Eureka&cbr=Chrome&cbrver=31.0.1650.0";

		// The request is asynchronous: this method returns at once, and the handler below does the
		// rest when the server answers.
		Communicator.get_youtube_mp4_from_server(youtube_link,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						Gson gson = new Gson();

						// The response body is parsed into Mp4Urls, and the chain below takes the
						// first non-null link in the order hd720, medium, small.
						Mp4Urls mp4Urls = gson.fromJson(responseBody,
								Mp4Urls.class);

						Utils.log(TAG, "hd720 = " + mp4Urls.hd720);
						Utils.log(TAG, "medium = " + mp4Urls.medium);
						Utils.log(TAG, "small = " + mp4Urls.small);

						if (mp4Urls.hd720 != null) {
							Utils.log(TAG, "video size = hd720 ");
							videoPlayer.setVideoURI(Uri.parse(mp4Urls.hd720));
						} else if (mp4Urls.medium != null) {
							Utils.log(TAG, "video size = medium ");
							videoPlayer.setVideoURI(Uri.parse(mp4Urls.medium));
						} else if (mp4Urls.small != null) {
							Utils.log(TAG, "video size = small ");
							videoPlayer.setVideoURI(Uri.parse(mp4Urls.small));
						} else {
							Utils.log(TAG, "video size = Error ");
							playerStateChangeListener
									.onError(ErrorReason.UNKNOWN);
							return;
						}

						// The seek comes before start so playback begins at the requested offset;
						// time_in_sec 30 gives seekTo(30000).
						videoPlayer.seekTo(time_in_sec * 1000);
						videoPlayer.start();
					}
				});

	}

	/**
	 * Left empty because this player drives a VideoView and uses no YouTubePlayer.
	 */
	@Override
	public void set_youtube_player(YouTubePlayer mYouTubePlayer) {
	}

	/**
	 * The FragmentManager is not used; the VideoView is a plain child view and is just removed
	 * from parentView.
	 */
	@Override
	public void remove_view(FragmentManager fm) {
		clean_up();

	}

	private void set_Playlist_event_listener(
			PlaylistEventListener playlistEventListener) {
		this.playlistEventListener = playlistEventListener;
	}

	/**
	 * Replaces the listener that the prepared, completion and error callbacks of the boolean
	 * constructor report to.
	 */
	private void set_player_state_change_listener(
			PlayerStateChangeListener playerStateChangeListener) {
		this.playerStateChangeListener = playerStateChangeListener;

	}

	private void set_playback_event_listener(
			PlaybackEventListener playbackEventListener) {
		this.playbackEventListener = playbackEventListener;

	}

	/**
	 * The offset is in milliseconds and is added to the position in milliseconds, then seek_to
	 * keeps whole seconds only: 12,345 + 5,000 = 17,345 ms gives seek_to(17), which is
	 * seekTo(17000).
	 */
	@Override
	public void seek_to_relative_forward_millis(int sec_addition) {
		int currentTime = get_current_time_millis();
		int newTime = currentTime + sec_addition;

		seek_to(newTime / 1000);

	}

	/**
	 * Rounds the same way as the forward seek: 12,345 − 5,000 = 7,345 ms gives seek_to(7), so up
	 * to 999 ms is dropped.
	 */
	@Override
	public void seek_to_relative_backwards_millis(int sec_substraction) {
		int currentTime = get_current_time_millis();
		int newTime = currentTime - sec_substraction;

		seek_to(newTime / 1000);
	}

	/**
	 * VideoView.getDuration gives -1 until the MP4 has been prepared.
	 */
	@Override
	public int get_duration_millis() {
		int duration = videoPlayer.getDuration();

		return duration;
	}

	/**
	 * Nothing to detach, since this player is not a fragment.
	 */
	@Override
	public void detach(FragmentTransaction ft) {
	}

}
