/*
 * Shows a channel tile that plays a video inline over the tile image, using either the native
 * YouTube fragment or an Mp4 player. The constructor reads the title, image, channel and video id
 * from JSON and wires the replay and skip buttons. load_data_to_widget_view fills the tile through
 * Channel and starts the player at once. While the inline player exists, the program's main video
 * player is detached. Removing it, by skip, hide or the video ending, restores the tile and asks
 * the program to recreate its YouTube player.
 */
package guide.widget;

import android.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.stevie.R;

import model.Channel;

import org.json.JSONException;
import org.json.JSONObject;

import players.Mp4Player;
import players.PlayerIterfase;
import players.YouTubeFragment;

import stevie.Program;
import stevie.SteviePlayer;

import utils.OnSwipeTouchListener;
import utils.Utils;

public class VideoWidget implements Widget {

	private static final String TAG = "VideoWidget";
	/**
	 * Each VideoWidget keeps its own views and video.
	 */
	private RelativeLayout widgetView;
	private View firstTimeVideoReplay;
	private View firstTimeVideoSkip;
	private View imageTextContainer;

	private String widgetTitle = null;
	private String videoId;

	private Channel channelData;

	private ImageLoader volleyImageLoader;

	private String channelImage;
	/**
	 * Static, so every VideoWidget uses the SteviePlayer passed to the most recently constructed
	 * instance.
	 */
	private static SteviePlayer steviePlayer;

	/**
	 * Non-null exactly while an inline player is showing; the replay button and the YouTube init
	 * callback both branch on it.
	 */
	private PlayerIterfase firstTimeVideoPlayer;

	public VideoWidget(JSONObject data, LayoutInflater inflater,
			SteviePlayer steviePlayer, ImageLoader volleyImageLoader,
			Boolean isTopChannel) throws JSONException {
		Utils.log(TAG, "new Widget VideoWidget");
		VideoWidget.steviePlayer = steviePlayer;
		VideoWidget.this.volleyImageLoader = volleyImageLoader;
		widgetView = (RelativeLayout) inflater.inflate(R.layout.video_widget,
				null);
		imageTextContainer = widgetView.findViewById(R.id.image_text_container);
		firstTimeVideoReplay = widgetView
				.findViewById(R.id.first_time_video_replay_img);
		firstTimeVideoSkip = widgetView
				.findViewById(R.id.first_time_video_skip_img);
		// replay
		firstTimeVideoReplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After a skip the player is gone, so replay has to build a fresh one instead of
				// rewinding.
				if (firstTimeVideoPlayer != null)
					replay();
				else
					add_video_player();
			}
		});
		firstTimeVideoSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				remove_video_player();
			}
		});
		// getString and getJSONObject throw JSONException when a key is missing, which aborts
		// construction, so all four values are required.
		widgetTitle = data.getString("text");
		channelImage = data.getString("image");
		JSONObject jsonChannel = data.getJSONObject("channel");
		channelData = new Channel(jsonChannel);
		videoId = data.getJSONObject("video").getString("source_id");
	}

	@Override
	public void load_data_to_widget_view() {
		channelData.load_data_view(widgetView, channelImage, widgetTitle,
				volleyImageLoader);
		add_video_player();
	}

	@Override
	public void load_to_container(View container) {
		((ViewGroup) container).addView(widgetView);
	}

	/**
	 * remove the firstTimeVideoImg show the firstTimeVideoplayer
	 */
	public void add_video_player() {
		imageTextContainer.setVisibility(View.GONE);
		// The YouTube branch loads the video later, in onInitializedListener; the Mp4 player is
		// given the video id and the end listener up front.
		if (Utils.use_native_youtube_player(steviePlayer)) {
			Utils.log(TAG, "VideoPlayer type - YouTubeFragment");
			firstTimeVideoPlayer = new YouTubeFragment(onInitializedListener);
		} else {
			Utils.log(TAG, "VideoPlayer type - Mp4-player");
			firstTimeVideoPlayer = new Mp4Player(steviePlayer, videoId,
					(FrameLayout) widgetView
							.findViewById(R.id.first_time_video_container),
					firstTimeUserVideoListener);
		}
		
		firstTimeVideoPlayer.load_to_view(steviePlayer.getFragmentManager(),
				R.id.first_time_video_container);
		// A fresh transaction is passed to Program.videoPlayer.detach; this step is skipped when
		// there is no main player.
		FragmentTransaction fragmentTransaction = steviePlayer
				.getFragmentManager().beginTransaction();
		if (Program.videoPlayer != null)
			Program.videoPlayer.detach(fragmentTransaction);
		firstTimeVideoSkip.setVisibility(View.VISIBLE);
	}

	public YouTubePlayer.PlayerStateChangeListener firstTimeUserVideoListener = new YouTubePlayer.PlayerStateChangeListener() {

		@Override
		public void onVideoStarted() {

		}

		@Override
		public void onVideoEnded() {
			// When the inline video finishes, the tile comes back on its own, the same as pressing
			// skip.
			Utils.log(TAG, "on First Time Uset VideoEnded !");
			remove_video_player();
		}

		@Override
		public void onLoading() {
		}

		@Override
		public void onLoaded(String videoId) {
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason reason) {
		}

		@Override
		public void onAdStarted() {
		}
	};

	public void remove_video_player() {
		// Does nothing when no player is showing, so repeated skips, hide calls or an end event
		// after a skip have no effect.
		if (firstTimeVideoPlayer != null) {
			firstTimeVideoPlayer.clean_up();
			firstTimeVideoPlayer.remove_view(steviePlayer.getFragmentManager());
			firstTimeVideoPlayer = null;
			imageTextContainer.setVisibility(View.VISIBLE);
			firstTimeVideoSkip.setVisibility(View.GONE);
			// The recreate message is sent only when a main player exists, matching the detach
			// done in add_video_player.
			if (Program.videoPlayer != null)
				Utils.send_msg_to_program(TAG, Program.ProgramHandler.RECREATE_YOUTUBE_PLAYER);
		}
	}

	/**
	 * Expects firstTimeVideoPlayer to be non-null; the replay button only calls this in that case.
	 */
	public void replay() {
		firstTimeVideoPlayer.getView().setVisibility(View.VISIBLE);
		firstTimeVideoSkip.setVisibility(View.VISIBLE);
		firstTimeVideoPlayer.replay();
		firstTimeVideoPlayer.play();
	}

	public YouTubePlayer.OnInitializedListener onInitializedListener = new YouTubePlayer.OnInitializedListener() {
		@Override
		public void onInitializationSuccess(YouTubePlayer.Provider provider,
				final YouTubePlayer player, boolean wasRestored) {
			// Initialization finishes asynchronously, so the inline player may have been removed
			// by then; in that case the YouTube player is left unconfigured and no video loads.
			if (firstTimeVideoPlayer != null) {
				Utils.log(TAG, "onInitializationSuccess");
				player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
				player.setManageAudioFocus(true);
				player.setFullscreenControlFlags(2);
				player.setPlayerStateChangeListener(firstTimeUserVideoListener);
				firstTimeVideoPlayer.set_youtube_player(player);

				View youTubePlayerView = firstTimeVideoPlayer.getView();

				if (youTubePlayerView != null) {
					youTubePlayerView
							.setOnTouchListener(new OnSwipeTouchListener(
									steviePlayer) {

								@Override
								public void on_finger_touch() {
									// A tap on the player view toggles between pause and play.
									if (player.isPlaying()) {
										player.pause();
									} else {
										player.play();
									}
								}
							});
				}
				player.loadVideo(videoId);
			}
		}

		@Override
		public void onInitializationFailure(YouTubePlayer.Provider provider,
				YouTubeInitializationResult result) {

		}

	};

	@Override
	public void load_to_container(View container, LinearLayout.LayoutParams channelParams) {

		((ViewGroup) container).addView(widgetView, channelParams);
	}

	@Override
	public void hide() {
		// Hiding tears down any inline player and shows the tile image again.
		remove_video_player();
	}

}
