/*
 * Robolectric tests of the guide as the replacement server's guide data builds it: the first-time
 * intro video and its skip button, a returning device's recent channels and Twitter link, widget
 * choice by exact type name, and several intro videos next to a widget type the app does not know.
 */
package guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.stevie.R;

import host.StevieHost;

import guide.widget.SmallLoginLinkWidget;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ReplacementServer;
import stevie.SteviePlayer;
import stevie.WatchTest;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@Test
	public void a_first_time_guide_plays_its_intro_video_and_skips_it() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		View skip = player.findViewById(R.id.first_time_video_skip_img);
		// The skip button appears once the intro video plays, and tapping it hides the button and
		// shows the image and text container.
		assertTrue(StevieHost.run_until(() -> skip.getVisibility() == View.VISIBLE, 10000));
		skip.performClick();
		assertEquals(View.GONE, skip.getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.image_text_container).getVisibility());
	}

	@Test
	public void a_returning_device_gets_its_recent_channels_and_the_twitter_link() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		WatchTest.tile(player.findViewById(R.id.inner_guide_container), "jazz").performClick();
		// Waiting for the program_start report makes sure jazz was played before the app is
		// launched again.
		assertTrue(StevieHost.run_until(() -> WatchTest.reported("program_start", "program_code", "jazz-0"), 20000));
		SteviePlayer again = StevieHost.launch(null).get();
		// The second launch plays its opener, which must end before the guide shows.
		StevieHost.finish_opener(again);
		assertTrue(StevieHost.run_until(() -> StevieHost.texts(again.findViewById(R.id.inner_guide_container)).contains("Recently watched"), 20000));
		List<String> guide = StevieHost.texts(again.findViewById(R.id.inner_guide_container));
		assertTrue(guide.contains("Jazz Classics"));
		assertTrue(guide.contains("Connect Twitter"));
		// a program that starts refreshes the recent channels
		WatchTest.tile(again.findViewById(R.id.inner_guide_container), "news").performClick();
		// guide is the snapshot taken before the news tap, so it still lists Jazz Classics after
		// the label, and the wait below checks that the live guide moves News to the front.
		assertEquals("Jazz Classics", guide.get(guide.indexOf("Recently watched") + 1));
		assertTrue(StevieHost.run_until(() -> {
			List<String> now = StevieHost.texts(again.findViewById(R.id.inner_guide_container));
			return now.contains("Recently watched") && "News".equals(now.get(now.indexOf("Recently watched") + 1));
		}, 20000));
	}

	@Test
	public void widgets_are_chosen_by_their_exact_type() throws Exception {
		StevieHost.start(true, true);
		JSONObject link = new JSONObject().put("text", "Help").put("color", "#FFFFFF").put("background-color", "#333333").put("link", "x");
		// Both "link" and "login_twitter" map to SmallLoginLinkWidget, and "Link" gives null, so
		// the type match is case-sensitive.
		assertTrue(GuideScreen.get_widget(link, "link", false, false) instanceof SmallLoginLinkWidget);
		assertTrue(GuideScreen.get_widget(link, "login_twitter", false, false) instanceof SmallLoginLinkWidget);
		assertNull(GuideScreen.get_widget(link, "Link", false, false));
	}

	@Test
	public void each_intro_video_keeps_its_buttons_and_an_unknown_widget_is_left_out() throws Exception {
		ReplacementServer server = ReplacementServer.start();
		JSONObject guides = server.data.getJSONObject("guides");
		JSONArray firstTime = guides.getJSONArray("firstTimeUUID");
		// a second intro video the video site has no streams for, and a widget of an unknown type
		guides.put("firstTimeUUID", new JSONArray().put(firstTime.get(0))
				.put(new JSONObject().put("type", "video").put("data", new JSONObject().put("text", "Gone").put("channel", "news").put("video", "v-gone")))
				.put(new JSONObject().put("type", "Carousel").put("data", new JSONObject().put("title", "Odd").put("channels", new JSONArray())))
				.put(firstTime.get(2)));
		// Counts earlier /yt.php lookups so the wait below can require two new ones, one for each
		// intro video now in the guide.
		int asked = Collections.frequency(server.requests, "/yt.php");
		try {
			SteviePlayer player = StevieHost.start(true, false);
			assertTrue(StevieHost.texts(player.findViewById(R.id.inner_guide_container)).contains("Featured"));
			assertTrue(StevieHost.run_until(() -> Collections.frequency(server.requests, "/yt.php") >= asked + 2, 10000));
			// Gives the views time to take the lookups' results before they are checked.
			StevieHost.wait_for(500);
			View first = player.findViewById(R.id.widget_0);
			View second = player.findViewById(R.id.widget_1);
			// Skipping the first video must change only its own widget: the second, at widget_1,
			// still shows its skip button and hides its text, so the unknown widget took no
			// position between them.
			first.findViewById(R.id.first_time_video_skip_img).performClick();
			assertEquals(View.GONE, first.findViewById(R.id.first_time_video_skip_img).getVisibility());
			assertEquals(View.VISIBLE, first.findViewById(R.id.image_text_container).getVisibility());
			assertEquals(View.VISIBLE, second.findViewById(R.id.first_time_video_skip_img).getVisibility());
			assertEquals(View.GONE, second.findViewById(R.id.image_text_container).getVisibility());
		} finally {
			// Restores the shared guide data so later tests see the original first-time guide.
			guides.put("firstTimeUUID", firstTime);
		}
	}
}
