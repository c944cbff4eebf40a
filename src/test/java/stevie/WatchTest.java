/*
 * Drives playback once a channel is picked in the guide: which player is used, the action bar and
 * comments over the video, skipping, pause and resume, deep links, social overlays, sharing,
 * hearting and the bar's controls. Tests find a guide tile by its CHANNEL_CODE tag with tile and
 * click it. They then wait on the event reports the test server collected, read back through
 * events and reported. Timing checks move the clock with StevieHost.wait_for and read
 * get_current_time_millis on the current Program.videoPlayer. The public static helpers are also
 * used by the login and search tests.
 */
package stevie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.stevie.R;

import host.StevieHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java.util.Arrays;
import java.util.Collections;

import model.PlayerState;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import players.Mp4Player;

import stacks.Stacks;
import players.YouTubeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

	/**
	 * Depth-first search from view for the first view whose CHANNEL_CODE tag equals code. It
	 * checks the view itself before its children, in index order, and returns null when nothing
	 * matches. code must not be null, since equals is called on it.
	 */
	public static View tile(View view, String code) {
		if (code.equals(view.getTag(R.id.CHANNEL_CODE))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = tile(((ViewGroup) view).getChildAt(i), code);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static List<String> events() {
		List<String> events = new ArrayList<String>();
		// Iterates a copy of the reports, so reports added while looping do not disturb the loop.
		// Order and duplicates are kept, and a report without event_name adds null.
		for (Map<String, String> report : new ArrayList<Map<String, String>>(StevieHost.server.reports)) {
			events.add(report.get("event_name"));
		}
		return events;
	}

	@Test
	public void picking_a_channel_plays_its_first_video_with_the_youtube_player() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		tile(player.findViewById(R.id.inner_guide_container), "music").performClick();
		// Both events must be seen, in either order, within 20 s.
		assertTrue(StevieHost.run_until(() -> events().contains("video_playing_start") && events().contains("program_start"), 20000));
		assertTrue(player.getActionBar().isShowing());
		assertTrue(StevieHost.texts(player.getActionBar().getCustomView()).containsAll(Arrays.asList("Alice", "Morning Song")));
		// the bar has room for the now-playing panel and the seek bar
		View bar = player.getActionBar().getCustomView();
		// Heights above zero show that both parts of the bar were laid out, not only added to the
		// tree.
		assertTrue(StevieHost.run_until(() -> bar.findViewById(R.id.now_playing_layout).getHeight() > 0
				&& bar.findViewById(R.id.seek_bar).getHeight() > 0, 2000));
		assertTrue(Program.videoPlayer instanceof YouTubeFragment);
	}

	@Test
	public void the_comments_show_one_after_another_in_the_bar_from_the_seventh_second() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		tile(player.findViewById(R.id.inner_guide_container), "music").performClick();
		// Waits on the first video's own start report, so the time checks below count from that
		// start.
		assertTrue(StevieHost.run_until(() -> reported("video_playing_start", "videoId", "v-music-1"), 20000));
		View bar = player.getActionBar().getCustomView();
		StevieHost.wait_for(6000);
		// at the 7th second the share text first, credited to the sharer, typed out
		assertTrue(StevieHost.run_until(() -> StevieHost.texts(bar).containsAll(Arrays.asList("Alice", "Listen to this")), 30000));
		int time = Program.videoPlayer.get_current_time_millis();
		// Allows a 2 s window, from 7000 up to but not including 9000 ms, for the moment the first
		// comment is seen.
		assertTrue(time >= 7000 && time < 9000);
		assertEquals(PlayerState.COMMENTS, PlayerState.get_current_player_state());
		// Each comment is expected to give way to the next after about 6.5 s, and the bar hides
		// after the second one.
		StevieHost.wait_for(6500);
		assertTrue(StevieHost.run_until(() -> StevieHost.texts(bar).containsAll(Arrays.asList("Bob", "Love it")), 5000));
		StevieHost.wait_for(6500);
		assertTrue(StevieHost.run_until(() -> !player.getActionBar().isShowing(), 5000));
		// back to playing: the remote's play/pause key pauses the video
		player.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
		assertFalse(Program.videoPlayer.is_playing());
	}

	@Test
	public void without_the_youtube_app_the_mp4_player_plays_the_url_the_server_resolves() throws Exception {
		// Only the second start flag differs from the first playback test, and here an Mp4Player
		// is expected instead of the YouTube fragment.
		SteviePlayer player = StevieHost.start(true, false);
		tile(player.findViewById(R.id.inner_guide_container), "news").performClick();
		// while the stream is resolved, the bar shows what is now playing
		assertTrue(StevieHost.run_until(() -> PlayerState.get_current_player_state() == PlayerState.NOW_PLAYING
				&& player.getActionBar().isShowing() && StevieActionBar.is_now_playing_showing(), 20000));
		// The checks short-circuit: the player type is checked before getView, and getView before
		// the cast and the URI read, so polling never casts a null or a wrong view.
		assertTrue(StevieHost.run_until(() -> Program.videoPlayer instanceof Mp4Player
				&& Program.videoPlayer.getView() != null && shadowOf((VideoView) Program.videoPlayer.getView()).getVideoURIString() != null, 20000));
		// The URI must be exactly the hd720 mp4 address of the news channel's first video on the
		// test server.
		assertEquals("http://www.tvapp.example/static/media/v-news-1-hd720.mp4", shadowOf((VideoView) Program.videoPlayer.getView()).getVideoURIString());
	}

	/**
	 * Picks the news channel and waits until its first video started and the view is in place.
	 */
	static SteviePlayer start_on_news(int view) throws Exception {
		// view is a resource id. The wait below includes findViewById(view), so callers can click
		// that control at once.
		SteviePlayer player = StevieHost.start(true, true);
		tile(player.findViewById(R.id.inner_guide_container), "news").performClick();
		assertTrue(StevieHost.run_until(() -> reported("video_playing_start", "videoId", "v-news-1")
				&& player.findViewById(view) != null, 20000));
		return player;
	}

	/**
	 * True when any collected report has the given event_name and the given value under key. It
	 * reads a copy of the list, and value must not be null.
	 */
	public static boolean reported(String event, String key, String value) {
		for (Map<String, String> report : new ArrayList<Map<String, String>>(StevieHost.server.reports)) {
			if (event.equals(report.get("event_name")) && value.equals(report.get(key))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void videos_follow_on_to_the_end_of_the_program_and_then_the_next_program() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		tile(player.findViewById(R.id.inner_guide_container), "music").performClick();
		assertTrue(StevieHost.run_until(() -> reported("video_playing_start", "videoId", "v-music-1"), 20000));
		// 31 s of clock should carry the first video past its end; the wait after it gives 10 s
		// more for the complete report and the second video's start.
		StevieHost.wait_for(31000);
		assertTrue(StevieHost.run_until(() -> reported("video_playing_complete", "videoId", "v-music-1")
				&& reported("video_playing_start", "videoId", "v-music-2"), 10000));
		// The next button must report a skip of the second video and start the third.
		player.findViewById(R.id.next_img).performClick();
		assertTrue(StevieHost.run_until(() -> reported("video_playing_skip", "videoId", "v-music-2")
				&& reported("video_playing_start", "videoId", "v-music-3"), 10000));
		// The remote's next key is expected to start another program, whose code is checked below.
		player.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
		// the prefetched program (its bulk depends on how often the first one started)
		assertTrue(StevieHost.run_until(() -> reported("program_start", "program_code", "music-1")
				|| reported("program_start", "program_code", "music-2"), 10000));
	}

	@Test
	public void play_pause_and_resume_keep_the_position() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		tile(player.findViewById(R.id.inner_guide_container), "news").performClick();
		assertTrue(StevieHost.run_until(() -> reported("video_playing_start", "videoId", "v-news-1"), 20000));
		StevieHost.wait_for(5000);
		player.findViewById(R.id.play_pause_img).performClick();
		// Read right after the pause click; 3 s later the position must not have moved at all.
		int paused = Program.videoPlayer.get_current_time_millis();
		StevieHost.wait_for(3000);
		assertEquals(paused, Program.videoPlayer.get_current_time_millis());
		// saving the state stops nothing: the activity hears of no stop
		int[] stops = {0};
		player.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityStopped(Activity activity) { stops[0]++; }
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
		player.onSaveInstanceState(new Bundle());
		assertEquals(0, stops[0]);
		// After pause and resume the position must reach 4 s within 10 s, and 2 s later be no
		// earlier than where it was paused.
		player.onPause();
		player.onResume();
		assertTrue(StevieHost.run_until(() -> Program.videoPlayer.get_current_time_millis() >= 4000, 10000));
		StevieHost.wait_for(2000);
		assertTrue(Program.videoPlayer.get_current_time_millis() >= paused);
	}

	@Test
	public void a_link_with_a_channel_code_starts_that_channel() throws Exception {
		StevieHost.set_up_device(true, true);
		// The link carries channelCode=jazz and an extraDetails value that is a URL-encoded empty
		// JSON object.
		SteviePlayer player = StevieHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("stevie://open?channelCode=jazz&extraDetails=%7B%7D"))).get();
		// the opener plays on a moment, as on a device, before it ends
		StevieHost.wait_for(1000);
		StevieHost.finish_opener(player);
		assertTrue(StevieHost.run_until(() -> reported("program_start", "program_code", "jazz-0"), 20000));
		StevieHost.wait_for(2000);
		// Two seconds after the program starts the guide must still be closed, so the link's
		// channel stays on screen.
		assertFalse(SteviePlayer.guideScreen.is_guide_opened());
		// Reports are cleared, so the checks below match only what the second link started.
		StevieHost.server.reports.clear();
		// onNewIntent is the path for a link that arrives while the activity is already running.
		player.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("stevie://open?channelCode=news&extraDetails=%7B%7D")));
		assertTrue(StevieHost.run_until(() -> reported("program_start", "program_code", "news-0"), 20000));
		// the new channel's first video starts at its beginning, not where the last one was
		assertTrue(StevieHost.run_until(() -> reported("video_playing_start", "videoId", "v-news-1"), 20000));
		assertTrue(Program.videoPlayer.get_current_time_millis() < 1000);
	}

	@Test
	public void the_social_overlays_show_the_stacks_beside_and_below_the_video() throws Exception {
		new Stacks().clear_stacks(); // as in a new process: no item seen yet
		SteviePlayer player = StevieHost.start(true, true);
		tile(player.findViewById(R.id.inner_guide_container), "jazz").performClick();
		assertTrue(StevieHost.run_until(() -> reported("video_playing_start", "videoId", "v-jazz-1"), 20000));
		assertTrue(StevieHost.run_until(() -> StevieHost.texts(player.findViewById(R.id.tickers_container)).contains("Alice"), 10000));
		assertTrue(StevieHost.run_until(() -> StevieHost.texts(player.findViewById(R.id.sidebar_container)).contains("At the show"), 10000));
		assertEquals("Jazz Classics", ((android.widget.TextView) player.findViewById(R.id.logo_text)).getText().toString());
		// after the birthdays, the status ticker runs in the same strip
		for (int i = 0; i < 40 && !StevieHost.texts(player.findViewById(R.id.tickers_list)).contains("Listening now"); i++) {
			StevieHost.wait_for(1000);
		}
		assertTrue(StevieHost.texts(player.findViewById(R.id.tickers_list)).contains("Listening now"));
		// the stacks are asked for again every two minutes, with the video paused meanwhile
		player.getActionBar().getCustomView().findViewById(R.id.play_pause_img).performClick();
		assertFalse(Program.videoPlayer.is_playing());
		// Counts stacks requests so far, from a copy. After 121 s, just over two minutes, the
		// count must have grown.
		int asked = Collections.frequency(new ArrayList<String>(StevieHost.server.requests), "/server/services/stacks_service.php");
		StevieHost.wait_for(121000);
		assertTrue(StevieHost.run_until(() -> Collections.frequency(new ArrayList<String>(StevieHost.server.requests),
				"/server/services/stacks_service.php") > asked, 5000));
	}

	@Test
	public void share_opens_the_chooser_with_the_videos_landing_page() throws Exception {
		SteviePlayer player = start_on_news(R.id.share_img);
		player.findViewById(R.id.share_img).performClick();
		// The share button starts a chooser, and its EXTRA_INTENT holds the actual SEND intent
		// with the share text.
		Intent chooser = shadowOf(player).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("I'm watching World Today on Stevie http://www.tvapp.example/c/news?v=v-news-1", share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(StevieHost.run_until(() -> reported("video_share_opened", "videoId", "v-news-1"), 10000));
	}

	@Test
	public void the_heart_reports_hearted_then_unhearted_and_the_next_video_starts_unhearted() throws Exception {
		SteviePlayer player = start_on_news(R.id.heart_img);
		ImageView heart = player.findViewById(R.id.heart_img);
		heart.performClick();
		// getCreatedFromResId tells which drawable resource the image was last set from, so the
		// icon state is checked without comparing bitmaps.
		assertEquals(R.drawable.hearted, shadowOf(heart.getDrawable()).getCreatedFromResId());
		assertTrue(StevieHost.run_until(() -> reported("video_playing_heart", "videoId", "v-news-1"), 10000));
		assertFalse(events().contains("video_playing_unheart"));
		heart.performClick();
		assertEquals(R.drawable.heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
		assertTrue(StevieHost.run_until(() -> reported("video_playing_unheart", "videoId", "v-news-1"), 10000));
		// A third click hearts the video again before moving on, so the check after the next video
		// shows that the heart state does not carry over.
		heart.performClick();
		player.findViewById(R.id.next_img).performClick();
		assertTrue(StevieHost.run_until(() -> reported("video_playing_start", "videoId", "v-news-2"), 20000));
		assertEquals(R.drawable.heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void the_mp4_player_resumes_at_the_saved_second() throws Exception {
		SteviePlayer player = StevieHost.start(true, false);
		tile(player.findViewById(R.id.inner_guide_container), "news").performClick();
		assertTrue(StevieHost.run_until(() -> Program.videoPlayer instanceof Mp4Player
				&& shadowOf((VideoView) Program.videoPlayer.getView()).getVideoURIString() != null, 20000));
		// the guide's intro video gives way, and the program's player is made anew once
		StevieHost.wait_for(3000);
		assertTrue(StevieHost.run_until(() -> shadowOf((VideoView) Program.videoPlayer.getView()).getVideoURIString() != null, 20000));
		// seek_to takes seconds here: 5, followed by 2 s of play, is expected to put the position
		// at 5000 ms or more.
		Program.videoPlayer.seek_to(5);
		StevieHost.wait_for(2000);
		int saved = Program.videoPlayer.get_current_time_millis();
		assertTrue(saved >= 5000);
		player.onPause();
		player.onResume();
		// After resume the player must load its URI again and land exactly on the saved
		// millisecond.
		assertTrue(StevieHost.run_until(() -> shadowOf((VideoView) Program.videoPlayer.getView()).getVideoURIString() != null
				&& Program.videoPlayer.get_current_time_millis() == saved, 20000));
	}

	@Test
	public void back_leaves_the_bar_then_the_guide_asks_before_exit() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		tile(player.findViewById(R.id.inner_guide_container), "jazz").performClick();
		assertTrue(StevieHost.run_until(() -> reported("video_playing_start", "videoId", "v-jazz-1"), 20000));
		// 8 s of play lets the bar hide by itself, which leaves the VIDE_PLAYING state.
		StevieHost.wait_for(8000);
		assertFalse(player.getActionBar().isShowing());
		assertEquals(PlayerState.VIDE_PLAYING, PlayerState.get_current_player_state());
		// The first back opens the guide. The second, a second later, must show an exit alert
		// instead of leaving.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(StevieHost.run_until(() -> SteviePlayer.guideScreen.is_guide_opened(), 5000));
		StevieHost.wait_for(1000);
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(StevieHost.run_until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
	}

	@Test
	public void the_now_playing_panel_opens_the_post_and_back_resumes_the_video() throws Exception {
		SteviePlayer player = start_on_news(R.id.now_playing_layout);
		player.findViewById(R.id.now_playing_layout).performClick();
		// Clicking the panel loads the video's post page in the web view, switches to WEB_VIEW and
		// pauses the video.
		assertEquals("http://www.tvapp.example/post/v-news-1", shadowOf((WebView) player.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals(PlayerState.WEB_VIEW, PlayerState.get_current_player_state());
		assertFalse(Program.videoPlayer.is_playing());
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(StevieHost.run_until(() -> player.findViewById(R.id.web_view_container).getVisibility() == View.GONE
				&& Program.videoPlayer.is_playing(), 5000));
	}

	@Test
	public void the_controls_seek_replay_go_full_screen_and_open_the_guide() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		tile(player.findViewById(R.id.inner_guide_container), "music").performClick();
		assertTrue(StevieHost.run_until(() -> reported("video_playing_start", "videoId", "v-music-1")
				&& player.findViewById(R.id.full_screen) != null, 20000));
		StevieHost.wait_for(4000);
		int before = Program.videoPlayer.get_current_time_millis();
		player.onKeyDown(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD));
		// Fast forward adds 5000 ms and rewind takes it back off, each within 100 ms of the
		// expected value.
		assertEquals(before + 5000, Program.videoPlayer.get_current_time_millis(), 100);
		player.onKeyDown(KeyEvent.KEYCODE_MEDIA_REWIND, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_REWIND));
		assertEquals(before, Program.videoPlayer.get_current_time_millis(), 100);
		View bar = player.getActionBar().getCustomView();
		// The bar is shown explicitly before its buttons are clicked; replay must bring the
		// position back under 100 ms.
		player.getActionBar().show();
		bar.findViewById(R.id.replay_img).performClick();
		assertTrue(Program.videoPlayer.get_current_time_millis() < 100);

		// Full screen toggles the sidebar: the first click hides it and the second shows it again.
		bar.findViewById(R.id.full_screen).performClick();
		assertTrue(StevieHost.run_until(() -> player.findViewById(R.id.sidebar_container).getVisibility() == View.GONE, 5000));
		bar.findViewById(R.id.full_screen).performClick();
		assertTrue(StevieHost.run_until(() -> player.findViewById(R.id.sidebar_container).getVisibility() == View.VISIBLE, 5000));

		// The bar's vod_img opens the guide and pauses the video; the guide's own vod_img closes
		// it and resumes playback.
		bar.findViewById(R.id.vod_img).performClick();
		assertTrue(StevieHost.run_until(() -> SteviePlayer.guideScreen.is_guide_opened(), 5000));
		assertFalse(Program.videoPlayer.is_playing());
		player.findViewById(R.id.guide_screen).findViewById(R.id.vod_img).performClick();
		assertTrue(StevieHost.run_until(() -> !SteviePlayer.guideScreen.is_guide_opened() && Program.videoPlayer.is_playing(), 5000));
	}
}
