/*
 * Robolectric tests of casting through a test Cast device and MediaRouter. They cover connecting
 * from the cast button, cast mode with its notification and volume keys, and logout disconnecting
 * first and then restarting the app. They also cover the remote panel and notification controls
 * sending receiver messages, messages from the receiver being handled, local playback taking over
 * on disconnect, and a single launch after a pause and resume.
 */
package remot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.stevie.R;

import host.StevieHost;

import android.content.Intent;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stevie.SteviePlayer;
import stevie.WatchTest;

@RunWith(RobolectricTestRunner.class)
public class CastTest {

	/**
	 * Looks for a sent message carrying "type":"<type>". It walks a copy of the list so messages
	 * added during the scan cannot break the iteration.
	 */
	static boolean sent(String type) {
		for (String message : new ArrayList<String>(Cast.Device.get().sent_messages())) {
			if (message.contains("\"type\":\"" + type + "\"")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds a route with a friendly name and taps the cast button. It checks that the loading slide
	 * names the device, then waits for cast mode, the set_cookies message and the 2nd_screen_start
	 * event, and finally checks that the receiver was launched exactly once.
	 */
	static SteviePlayer start_and_connect() throws Exception {
		MediaRouter.reset();
		SteviePlayer player = StevieHost.start(true, true);
		Bundle extras = new Bundle();
		extras.putString(CastDevice.EXTRA_FRIENDLY_NAME, "Living Room TV");
		MediaRouter.getInstance(player).add_route("Living Room TV", extras);
		View castButton = player.findViewById(R.id.guide_cast_img);
		assertEquals(View.VISIBLE, castButton.getVisibility());
		// Launches are counted before the tap so the check below is relative to earlier tests.
		int launches = Cast.Device.get().launches();
		castButton.performClick();
		assertEquals(Arrays.asList("Connecting to", "Living Room TV"), StevieHost.texts(player.findViewById(R.id.big_loading_slide_container)));
		assertTrue(StevieHost.run_until(() -> SteviePlayer.isCastMode && sent("set_cookies") && WatchTest.events().contains("2nd_screen_start"), 20000));
		assertEquals(launches + 1, Cast.Device.get().launches());
		return player;
	}

	@Test
	public void casting_connects_sets_cast_mode_and_ends_on_disconnect() throws Exception {
		// a phone: while casting, its guide is the vertical one
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		SteviePlayer player = start_and_connect();
		assertTrue(StevieHost.run_until(() -> SteviePlayer.guideScreen instanceof guide.GuideScreenVertical && SteviePlayer.guideScreen.is_guide_opened(), 10000));
		NotificationManager notifications = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
		// Casting posts a notification, which must be gone again after the disconnect below.
		assertFalse(shadowOf(notifications).getAllNotifications().isEmpty());

		// One volume-up press adds 0.1, capped at 1.0: from 0.5 it gives 0.6. Twelve more presses
		// add up to more than 1.0 from any start, so the volume ends at exactly 1.0.
		double volume = Cast.CastApi.getVolume(null);
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(Math.min(1.0, volume + 0.1), Cast.CastApi.getVolume(null), 0.001);
		for (int i = 0; i < 12; i++) {
			player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		}
		assertEquals(1.0, Cast.CastApi.getVolume(null), 0.001);

		// logging out while casting disconnects first
		player.findViewById(R.id.logout).performClick();
		// Cast mode must end and 2nd_screen_stop must be reported before the logout goes on.
		assertTrue(StevieHost.run_until(() -> WatchTest.events().contains("2nd_screen_stop") && !SteviePlayer.isCastMode, 20000));
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		// the app restarts, with its opener each time
		assertTrue(StevieHost.run_until(() -> {
			// finish_opener runs on every poll because each restart plays an opener that has to
			// end before the landscape guide opens.
			StevieHost.finish_opener(player);
			return SteviePlayer.guideScreen instanceof guide.GuideScreenLandscape && SteviePlayer.guideScreen.is_guide_opened()
					&& player.findViewById(R.id.openers_player).getVisibility() != View.VISIBLE;
		}, 20000));
	}

	@Test
	public void the_remote_panel_and_the_notification_drive_the_receiver() throws Exception {
		SteviePlayer player = start_and_connect();
		assertTrue(StevieHost.run_until(() -> WatchTest.tile(player.findViewById(R.id.inner_guide_container), "news") != null, 10000));
		WatchTest.tile(player.findViewById(R.id.inner_guide_container), "news").performClick();
		// In cast mode a tile tap sends channel_select to the receiver and shows the channel's
		// name on the remote loading slide.
		assertTrue(StevieHost.run_until(() -> sent("channel_select"), 10000));
		assertTrue(StevieHost.texts(player.findViewById(R.id.remot_loading_slide)).contains("News"));

		// The program is fetched straight from the replacement server so the messages below can
		// carry the same video and program the app would receive.
		String program = new String(new URL("http://www.tvapp.example/server/services/playlist_service.php?command=get_program&channel=news&bulkId=0")
				.openStream().readAllBytes(), StandardCharsets.UTF_8);
		JSONObject programJson = new JSONObject(program);
		JSONObject video = programJson.getJSONObject("description").getJSONObject("program").getJSONObject("lists").getJSONArray("video").getJSONObject(1);
		JSONObject update = new JSONObject().put("type", "playback_update").put("data", new JSONObject()
				.put("current_playing_video", video).put("current_playing_program", programJson).put("current_video_index", 1)
				.put("current_video_time", 5).put("is_video_paused", false).put("is_video_fullscreen", false));
		String namespace = player.getString(R.string.namespace);
		// Simulates the receiver: video_loading, then a playback_update naming video 1 as playing,
		// after which the now-playing panel shows that video's name.
		Cast.Device.get().receive(namespace, new JSONObject().put("type", "video_loading").put("data", new JSONObject()
				.put("video", video).put("program", programJson.getJSONObject("description").getJSONObject("program"))).toString());
		Cast.Device.get().receive(namespace, update.toString());
		TextView videoName = player.findViewById(R.id.remot_now_playing).findViewById(R.id.video_name);
		assertTrue(StevieHost.run_until(() -> "Weather".equals(videoName.getText().toString()), 10000));

		player.findViewById(R.id.remot_heart_img).performClick();
		// The heart reports the video the receiver says is playing, here v-news-2, the id of video
		// 1.
		assertTrue(StevieHost.run_until(() -> WatchTest.reported("video_playing_heart", "videoId", "v-news-2"), 10000));

		// Clearing the sent list makes the check below see only the messages these controls send.
		Cast.Device.get().sent_messages().clear();
		player.findViewById(R.id.remot_play_pause_img).performClick();
		player.findViewById(R.id.remot_next_img).performClick();
		Intent replay = new Intent(player, Notifier.class).setAction(NotificationControls.ACTION_REPLAY);
		// The replay action is delivered straight to the Notifier service, as a tap on the
		// notification's button would.
		Robolectric.buildService(Notifier.class, replay).get().onStartCommand(replay, 0, 0);
		player.findViewById(R.id.remot_full_screen).performClick();
		SeekBar seekBar = player.findViewById(R.id.remot_seek_bar_containar).findViewById(R.id.seek_bar);
		// A user-made progress change on the remote seek bar sends video_seek_to.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 10, true);
		assertTrue(StevieHost.run_until(() -> sent("video_pause") && sent("video_skip") && sent("video_replay")
				&& sent("video_fullscreen_on") && sent("video_seek_to"), 10000));
		// a server error the receiver forwards opens its dialog
		Cast.Device.get().receive(namespace, "{\"type\":\"error_no_user_social_identity\",\"data\":{}}");
		assertTrue(StevieHost.run_until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		// The dialog is cancelled so it does not cover the checks that follow.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// the receiver asks the app to resolve a video's MP4 streams
		Cast.Device.get().receive(namespace, "{\"type\":\"youtube_mp4_request\",\"data\":{\"videoId\":\"v-news-2\"}}");
		assertTrue(StevieHost.run_until(() -> sent("youtube_mp4_response"), 10000));
		// The app answers with the MP4 streams resolved for the requested id, including its hd720
		// file.
		assertTrue(Cast.Device.get().sent_messages().toString().contains("v-news-2-hd720.mp4"));
		// the notification's tap opens the app
		NotificationManager notifications = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(SteviePlayer.class.getName(), open.getComponent().getClassName());

		// on disconnect the program carries on here at the device's video
		MediaRouter.getInstance(player).unselect();
		// After the unselect, cast mode ends and the device itself starts the video the receiver
		// was playing.
		assertTrue(StevieHost.run_until(() -> !SteviePlayer.isCastMode && WatchTest.reported("video_playing_start", "videoId", "v-news-2"), 20000));

		// after a pause and a resume, one tap on the cast button launches the receiver once
		((GoogleCastActivity) player).onPause();
		((GoogleCastActivity) player).onResume();
		int launches = Cast.Device.get().launches();
		player.findViewById(R.id.guide_cast_img).performClick();
		assertTrue(StevieHost.run_until(() -> SteviePlayer.isCastMode && sent("set_cookies"), 20000));
		// The pause gives any second, unwanted launch time to show up before the count is checked.
		StevieHost.wait_for(1000);
		assertEquals(launches + 1, Cast.Device.get().launches());
		// Disconnects so the device leaves cast mode when the test ends.
		MediaRouter.getInstance(player).unselect();
		assertTrue(StevieHost.run_until(() -> !SteviePlayer.isCastMode, 20000));
	}
}
