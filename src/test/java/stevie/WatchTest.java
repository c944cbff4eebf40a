package stevie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.stevie.R;

import host.StevieHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java.util.Arrays;

import android.widget.VideoView;

import players.Mp4Player;
import players.YouTubeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

	static SteviePlayer start(boolean youTubeApp) throws Exception {
		StevieHost.set_up_device(true, youTubeApp);
		SteviePlayer player = StevieHost.launch(null).get();
		StevieHost.finish_opener(player);
		assertTrue(StevieHost.run_until(() -> SteviePlayer.guideScreen.is_guide_opened(), 20000));
		return player;
	}

	static View tile(View view, String code) {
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

	static List<String> events() {
		List<String> events = new ArrayList<String>();
		for (Map<String, String> report : new ArrayList<Map<String, String>>(StevieHost.server.reports)) {
			events.add(report.get("event_name"));
		}
		return events;
	}

	@Test
	public void picking_a_channel_plays_its_first_video_with_the_youtube_player() throws Exception {
		SteviePlayer player = start(true);
		StevieHost.server.reports.clear();
		tile(player.findViewById(R.id.inner_guide_container), "music").performClick();
		assertTrue(StevieHost.run_until(() -> events().contains("video_playing_start"), 20000));
		assertTrue(events().contains("program_start"));
		assertTrue(player.getActionBar().isShowing());
		assertTrue(StevieHost.texts(player.getActionBar().getCustomView()).containsAll(Arrays.asList("Alice", "Morning Song")));
		assertTrue(Program.videoPlayer instanceof YouTubeFragment);
	}

	@Test
	public void without_the_youtube_app_the_mp4_player_plays_the_url_the_server_resolves() throws Exception {
		SteviePlayer player = start(false);
		tile(player.findViewById(R.id.inner_guide_container), "news").performClick();
		assertTrue(StevieHost.run_until(() -> Program.videoPlayer instanceof Mp4Player
				&& Program.videoPlayer.getView() != null && shadowOf((VideoView) Program.videoPlayer.getView()).getVideoURIString() != null, 20000));
		assertEquals("http://www.tvapp.example/static/media/v-news-1-hd720.mp4", shadowOf((VideoView) Program.videoPlayer.getView()).getVideoURIString());
	}
}
