/*
 * Wraps the YouTube Android Player API as a fragment so the app can drive it through
 * PlayerIterfase like the MP4 player. Each constructor calls initialize; when this fragment is the
 * listener, success stores the YouTubePlayer, makes it chromeless, attaches the shared listener
 * classes and the swipe/tap handler, then tells the Controller a player is ready. The playback
 * methods forward to the stored player inside try/catch, so before initialization or after
 * clean_up they log and return defaults such as false, 0 or -1. Showing and hiding are done by
 * adding or removing this fragment in a FragmentManager transaction.
 */
package players;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerFragment;

import players.listeners.YouTubePlaybackEventListener;
import players.listeners.YouTubePlayerStateChangeListener;
import players.listeners.YouTubePlaylistEventListener;

import stevie.Controller;
import stevie.SteviePlayer;

import utils.OnSwipeTouchListener;
import utils.Utils;

/**
 * The warning is suppressed because the fragment has constructors with arguments; a value passed
 * that way, such as isReCreatedPlayer, is lost if the system recreates the fragment with the
 * no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class YouTubeFragment extends YouTubePlayerFragment implements
		OnInitializedListener, PlayerIterfase {

	public final String TAG = "YouTubeFragment";
	boolean showLogs = false;
	private YouTubePlayer youTubePlayer;
	/**
	 * Passed to initialize by every constructor.
	 */
	public final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
	/**
	 * Picks the ready message sent after initialization succeeds; only the Boolean constructor
	 * sets it, after initialize has been called.
	 */
	private Boolean isReCreatedPlayer = false;

	public YouTubeFragment() {
		Utils.log(TAG, "YouTubeFragment initialize");
		this.initialize(DEVELOPER_KEY, this);
	}

	/**
	 * Initialization results go to the given listener instead of this fragment, so
	 * onInitializationSuccess here is not called and youTubePlayer stays null until
	 * set_youtube_player supplies one.
	 */
	public YouTubeFragment(OnInitializedListener defaultYouTubeView) {
		Utils.log(TAG, "YouTubeFragment initialize");
		this.initialize(DEVELOPER_KEY, defaultYouTubeView);
	}

	public YouTubeFragment(Boolean isReCreatedPlayer) {
		Utils.log(TAG, "YouTubeFragment initialize");
		this.initialize(DEVELOPER_KEY, this);
		this.isReCreatedPlayer = isReCreatedPlayer;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Utils.log(TAG, "onCreateView of YouTubePlayerFragment");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Lets an outside OnInitializedListener hand its player over, as the listener-taking
	 * constructor requires.
	 */
	@Override
	public void set_youtube_player(YouTubePlayer mYouTubePlayer) {
		this.youTubePlayer = mYouTubePlayer;
	}

	/**
	 * Only logged: youTubePlayer stays null and no ready message is sent, so later calls end in
	 * their null check or catch block.
	 */
	@Override
	public void onInitializationFailure(Provider provider,
			YouTubeInitializationResult result) {

		Utils.log(TAG, "onInitializationFailure");
	}

	@Override
	public void onInitializationSuccess(Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		Utils.log(TAG, "onInitializationSuccess");
		this.youTubePlayer = player;

		// The chromeless style hides the player's own controls, so playback changes come only from
		// these methods and the touch handler.
		youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
		youTubePlayer.setManageAudioFocus(true);
		youTubePlayer.setFullscreenControlFlags(2);

		youTubePlayer
				.setPlaylistEventListener(new YouTubePlaylistEventListener());
		youTubePlayer
				.setPlayerStateChangeListener(new YouTubePlayerStateChangeListener());
		youTubePlayer
				.setPlaybackEventListener(new YouTubePlaybackEventListener());
		// The fragment's view may not exist yet; when it is null, the swipe and tap handlers are
		// not attached.
		View view = this.getView();
		if (view != null) {
			view.setOnTouchListener(new OnSwipeTouchListener(this.getActivity()) {

				public void on_swipe_left() {
					Utils.log("OnSwipeTouchListener", "on Swipe Left");
					Utils.send_msg_to_controller("OnSwipeTouchListener", Controller.VIDEO_SKIPED);
				}

				public void on_finger_touch() {
					Utils.log("OnSwipeTouchListener", "on_finger_touch");
					Utils.send_msg_to_stevie_player("OnSwipeTouchListener", SteviePlayer.SteviePlayerHandler.ON_FINGER_TOUCH);
				}
			});
		}

		// Readiness is announced only after initialization succeeds, whereas Mp4Player announces
		// it from its constructor.
		if (isReCreatedPlayer == false) {
			Utils.send_msg_to_controller(TAG, Controller.VIDEO_PLAYER_IS_READY);
		} else {
			Utils.send_msg_to_controller(TAG, Controller.NEW_VIDEO_PLAYER_IS_READY);
		}
	}

	/**
	 * A null id or a player not yet initialized is logged and ignored; otherwise the start offset
	 * is given in milliseconds, so 45 s becomes 45000.
	 */
	@Override
	public void load_and_play_video(String videoIdToLoad, int time_in_sec) {

		if (videoIdToLoad == null) {
			Utils.logE(TAG, "videoId == null");
		} else if (youTubePlayer == null) {
			Utils.logE(TAG, "youTubePlayer == null");
		} else if (youTubePlayer != null) {
			try {
				youTubePlayer.loadVideo(videoIdToLoad, time_in_sec * 1000);
			} catch (Exception e) {
				Utils.logE(TAG,
						"youTubePlayer load_and_play_video Exception "
								+ e.getMessage());
			}
		}
	}

	/**
	 * Each playback method wraps its call in try/catch: a null or released player throws, and the
	 * exception is logged and dropped, so the call has no effect.
	 */
	@Override
	public void replay() {
		try {
			youTubePlayer.seekToMillis(0);
		} catch (Exception e) {
			Utils.logE(TAG,
					"youTubePlayer replay Exception " + e.getMessage());
		}
	}

	@Override
	public void pause() {
		try {
			youTubePlayer.pause();
		} catch (Exception e) {
			Utils.logE(TAG, "youTubePlayer pause Exception" + e.getMessage());
		}
	}

	@Override
	public void play() {
		try {
			youTubePlayer.play();
		} catch (Exception e) {
			Utils.logE(TAG, "youTubePlayer play Exception " + e.getMessage());
		}

	}

	/**
	 * Returns false when the call fails as well as when the video is paused.
	 */
	@Override
	public boolean is_playing() {
		boolean isPlaying = false;

		try {
			isPlaying = youTubePlayer.isPlaying();
		} catch (Exception e) {
			Utils.logE(TAG,
					"youTubePlayer is_playing Exception " + e.getMessage());
		}

		return isPlaying;
	}

	@Override
	public void seek_to(int timeIsSeconds) {
		try {
			youTubePlayer.seekToMillis(timeIsSeconds * 1000);
		} catch (Exception e) {
			Utils.logE(TAG, "youTubePlayer seek_to Exception " + e.getMessage());
		}
	}

	@Override
	public void seek_to_relative_forward_millis(int time) {
		try {
			youTubePlayer.seekRelativeMillis(time);
		} catch (Exception e) {
			Utils.logE(TAG,
					"youTubePlayer seek_to_relative_millis Exception "
							+ e.getMessage());
		}
	}

	/**
	 * Negates the offset for seekRelativeMillis, so 5000 moves back five seconds.
	 */
	@Override
	public void seek_to_relative_backwards_millis(int time) {
		try {
			youTubePlayer.seekRelativeMillis(0 - time);
		} catch (Exception e) {
			Utils.logE(TAG,
					"youTubePlayer seek_to_relative_millis Exception "
							+ e.getMessage());
		}
	}

	/**
	 * Returns 0 when the call fails, the same value as the very start of a video.
	 */
	@Override
	public int get_current_time_millis() {
		int time = 0;
		try {
			time = youTubePlayer.getCurrentTimeMillis();

		} catch (Exception e) {
			Utils.logE(TAG,
					"youTubePlayer get_current_time_millis Exception "
							+ e.getMessage());
		}

		return time;
	}

	/**
	 * The -1 default marks a failed call.
	 */
	@Override
	public int get_duration_millis() {
		int duration = -1;
		try {
			duration = youTubePlayer.getDurationMillis();

		} catch (Exception e) {
			Utils.logE(TAG, "youTubePlayer get_duration_millis Exception "
							+ e.getMessage());
		}

		return duration;
	}
	
	/**
	 * After release the field still holds the player, so later calls on it throw and are only
	 * logged until set_youtube_player replaces it.
	 */
	public void clean_up() {

		Utils.log(TAG, "clean_up");

		try {
			youTubePlayer.release();
		} catch (Exception e) {
			Utils.logE(TAG,
					"youTubePlayer clean_up Exception " + e.getMessage());
		}
	}

	/**
	 * commitAllowingStateLoss lets the add go through even after the activity has saved its state,
	 * though the change is not kept if that state is restored.
	 */
	@Override
	public void load_to_view(FragmentManager fm, int id) {

		FragmentTransaction ft = fm.beginTransaction();

		ft.add(id, this);
		ft.commitAllowingStateLoss();

	}

	/**
	 * The fragment is removed without releasing its player; clean_up does that. The transaction
	 * stays off the back stack, so Back does not add the fragment again.
	 */
	@Override
	public void remove_view(FragmentManager fm) {
		FragmentTransaction ft = fm.beginTransaction();

		ft.remove(this);
		ft.disallowAddToBackStack();
		ft.commitAllowingStateLoss();
	}

	/**
	 * Only adds a detach step to the caller's transaction, which the caller must commit.
	 */
	@Override
	public void detach(FragmentTransaction ft) {
		ft.detach(this);

	}
}
