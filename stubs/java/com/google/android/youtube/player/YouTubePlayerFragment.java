// Stand-in for the YouTube Android Player API's fragment, which needs the YouTube app and its
// service. No video is decoded or shown: a plain view stands for the picture, and the player keeps
// a clock on the main looper. A loaded video reports loading, loaded and started, its time
// advances while it plays and stops while paused, seeks move it, and it ends when its length is up.
// The length of a video comes from the host (set_video_length), else DEFAULT_VIDEO_LENGTH_MS.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Ignores the developer key: initialize only keeps the listener, and the first onStart after it
 * reports success, always with wasRestored false, whereas the real fragment connects to the
 * YouTube service and can report failure, which never happens here. The style, audio-focus,
 * fullscreen-flag and playlist-listener setters do nothing, and onAdStarted, onBuffering and
 * onError are never called, unlike the library's player. Lengths given to set_video_length are
 * static, so every fragment in the process shares them.
 */
public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

	public static final int DEFAULT_VIDEO_LENGTH_MS = 60000;
	private static final Map<String, Integer> videoLengths = new HashMap<String, Integer>();
	private YouTubePlayer.OnInitializedListener initializedListener;
	private Player player;

	public static void set_video_length(String videoId, int lengthMillis) {
		videoLengths.put(videoId, lengthMillis);
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		initializedListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new FrameLayout(getActivity());
		view.setBackgroundColor(0xff000000);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (player == null && initializedListener != null) {
			player = new Player();
			initializedListener.onInitializationSuccess(this, player, false);
		}
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}

	private static class Player implements YouTubePlayer {

		private final Handler handler = new Handler(Looper.getMainLooper());
		private PlayerStateChangeListener stateListener;
		private PlaybackEventListener playbackListener;
		private String videoId;
		private int length;
		private int position;
		private long playingSince = -1;
		private final Runnable ended = new Runnable() {
			@Override
			public void run() {
				position = length;
				playingSince = -1;
				if (playbackListener != null) {
					playbackListener.onStopped();
				}
				if (stateListener != null) {
					stateListener.onVideoEnded();
				}
			}
		};

		public void setPlayerStyle(PlayerStyle style) {
		}

		public void setManageAudioFocus(boolean manage) {
		}

		public void setFullscreenControlFlags(int flags) {
		}

		public void setPlaylistEventListener(PlaylistEventListener listener) {
		}

		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			stateListener = listener;
		}

		public void setPlaybackEventListener(PlaybackEventListener listener) {
			playbackListener = listener;
		}

		public void loadVideo(String videoId) {
			loadVideo(videoId, 0);
		}

		public void loadVideo(final String id, final int timeMillis) {
			handler.removeCallbacksAndMessages(null);
			videoId = id;
			Integer known = videoLengths.get(id);
			length = known == null ? DEFAULT_VIDEO_LENGTH_MS : known;
			position = Math.max(0, Math.min(timeMillis, length));
			playingSince = -1;
			if (stateListener != null) {
				stateListener.onLoading();
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (stateListener != null) {
						stateListener.onLoaded(id);
						stateListener.onVideoStarted();
					}
					play();
				}
			});
		}

		public void play() {
			if (videoId == null || isPlaying()) {
				return;
			}
			playingSince = SystemClock.uptimeMillis();
			handler.postDelayed(ended, length - position);
			if (playbackListener != null) {
				playbackListener.onPlaying();
			}
		}

		public void pause() {
			if (!isPlaying()) {
				return;
			}
			position = getCurrentTimeMillis();
			playingSince = -1;
			handler.removeCallbacks(ended);
			if (playbackListener != null) {
				playbackListener.onPaused();
			}
		}

		public boolean isPlaying() {
			return playingSince >= 0;
		}

		public void seekToMillis(int milliSeconds) {
			boolean playing = isPlaying();
			handler.removeCallbacks(ended);
			position = Math.max(0, Math.min(milliSeconds, length));
			if (playing) {
				playingSince = SystemClock.uptimeMillis();
				handler.postDelayed(ended, length - position);
			}
			if (playbackListener != null) {
				playbackListener.onSeekTo(position);
			}
		}

		public void seekRelativeMillis(int milliSeconds) {
			seekToMillis(getCurrentTimeMillis() + milliSeconds);
		}

		public int getCurrentTimeMillis() {
			if (!isPlaying()) {
				return position;
			}
			return (int) Math.min(length, position + SystemClock.uptimeMillis() - playingSince);
		}

		public int getDurationMillis() {
			return length;
		}

		public void release() {
			handler.removeCallbacksAndMessages(null);
			playingSince = -1;
			videoId = null;
		}
	}
}
