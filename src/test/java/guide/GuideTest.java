package guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.stevie.R;

import host.StevieHost;

import guide.widget.SmallLoginLinkWidget;

import java.util.List;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stevie.SteviePlayer;
import stevie.WatchTest;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@Test
	public void a_first_time_guide_plays_its_intro_video_and_skips_it() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		View skip = player.findViewById(R.id.first_time_video_skip_img);
		assertTrue(StevieHost.run_until(() -> skip.getVisibility() == View.VISIBLE, 10000));
		skip.performClick();
		assertEquals(View.GONE, skip.getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.image_text_container).getVisibility());
	}

	@Test
	public void a_returning_device_gets_its_recent_channels_and_the_twitter_link() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		WatchTest.tile(player.findViewById(R.id.inner_guide_container), "jazz").performClick();
		assertTrue(StevieHost.run_until(() -> WatchTest.reported("program_start", "program_code", "jazz-0"), 20000));
		SteviePlayer again = StevieHost.launch(null).get();
		StevieHost.finish_opener(again);
		assertTrue(StevieHost.run_until(() -> StevieHost.texts(again.findViewById(R.id.inner_guide_container)).contains("Recently watched"), 20000));
		List<String> guide = StevieHost.texts(again.findViewById(R.id.inner_guide_container));
		assertTrue(guide.contains("Jazz Classics"));
		assertTrue(guide.contains("Connect Twitter"));
		// a program that starts refreshes the recent channels
		WatchTest.tile(again.findViewById(R.id.inner_guide_container), "news").performClick();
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
		assertTrue(GuideScreen.get_widget(link, "link", false, false) instanceof SmallLoginLinkWidget);
		assertTrue(GuideScreen.get_widget(link, "login_twitter", false, false) instanceof SmallLoginLinkWidget);
		assertNull(GuideScreen.get_widget(link, "Link", false, false));
	}
}
