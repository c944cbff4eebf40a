/*
 * Follows the player from launch, through the opener, to the guide, and checks what start-up
 * leaves behind. That covers the guide's channels, the player state and config, the order of the
 * first server requests, the uuid kept across a second launch, and a new login when a settings
 * answer finds no session. Each test sets up the device, launches, and finishes the opener before
 * it waits on the guide.
 */
package stevie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.stevie.R;

import communication.Communicator;
import communication.Web;

import host.StevieHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Model;
import model.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stevie.login.LogIn;

import utils.PersistentCache;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Test
	public void start_up_reaches_the_guide_with_the_servers_channels() throws Exception {
		StevieHost.set_up_device(true, true);
		SteviePlayer player = StevieHost.launch(null).get();
		StevieHost.finish_opener(player);
		// Both parts must hold at once: the guide flag, and a channel title in the guide
		// container, which shows the server's channels were laid out there.
		assertTrue(StevieHost.run_until(() -> SteviePlayer.guideScreen.is_guide_opened()
				&& StevieHost.texts(player.findViewById(R.id.inner_guide_container)).contains("Featured"), 20000));
		assertTrue(StevieHost.texts(player.findViewById(R.id.inner_guide_container)).contains("News"));
		assertEquals(View.GONE, player.findViewById(R.id.openers_player).getVisibility());
		assertEquals(false, LogIn.config.android_native_youtube == null);
		assertEquals(PlayerState.GUIDE, PlayerState.get_current_player_state());
		assertTrue(Model.GO_TO_POST_WORK);
	}

	@Test
	public void config_comes_before_login_before_settings_and_a_second_start_keeps_the_uuid() throws Exception {
		StevieHost.set_up_device(true, false);
		// Cleared so that the indexOf checks below see only this launch's requests.
		StevieHost.server.requests.clear();
		SteviePlayer player = StevieHost.launch(null).get();
		StevieHost.finish_opener(player);
		// the settings request too: a guide answer that an earlier test's player asked for may open the guide first
		assertTrue(StevieHost.run_until(() -> SteviePlayer.guideScreen.is_guide_opened()
				&& StevieHost.server.requests.contains("/server/services/user_settings_service.php"), 20000));
		List<String> requests = StevieHost.server.requests;
		int config = requests.indexOf("/server/services/config.js.php");
		int login = requests.indexOf("/server/android_login/uuid_login.php");
		int settings = requests.indexOf("/server/services/user_settings_service.php");
		// indexOf gives -1 for a path never asked for, so 0 <= config also proves the config was
		// requested. The chain of < then forces login and settings to exist after it, in that
		// order.
		assertTrue(0 <= config && config < login && login < settings);
		String uuid = PersistentCache.get_persistent_cache(player, PersistentCache.UUID);
		assertNotNull(uuid);

		SteviePlayer second = StevieHost.launch(null).get();
		StevieHost.finish_opener(second);
		// A login index past the first one shows that the second launch logged in again.
		assertTrue(StevieHost.run_until(() -> StevieHost.server.requests.lastIndexOf("/server/android_login/uuid_login.php") > login, 20000));
		assertEquals(uuid, PersistentCache.get_persistent_cache(second, PersistentCache.UUID));
		// The first cookie the client now holds keys a test-server session carrying the same uuid,
		// so server and device agree.
		assertEquals(uuid, StevieHost.server.sessions.get(Web.get_cookies().get(0).getValue()).uuid);
	}

	@Test
	public void a_not_logged_in_settings_answer_logs_the_device_in_again() throws Exception {
		StevieHost.set_up_device(true, false);
		SteviePlayer player = StevieHost.launch(null).get();
		StevieHost.finish_opener(player);
		assertTrue(StevieHost.run_until(() -> SteviePlayer.guideScreen.is_guide_opened(), 20000));
		// Dropping every server session makes the next settings request arrive without a login;
		// clearing requests makes the list below start at that request.
		StevieHost.server.sessions.clear();
		StevieHost.server.requests.clear();
		Communicator.get_settings_request(false);
		List<String> asked = new ArrayList<String>();
		// Rebuilt on each poll from a copy of the request list, keeping only /server/ paths. Three
		// entries are enough to check the retry order.
		assertTrue(StevieHost.run_until(() -> {
			asked.clear();
			for (String path : new ArrayList<String>(StevieHost.server.requests)) {
				if (path.startsWith("/server/")) {
					asked.add(path);
				}
			}
			return asked.size() >= 3;
		}, 10000));
		// The expected order is settings refused, then login, then settings again.
		assertEquals(Arrays.asList("/server/services/user_settings_service.php", "/server/android_login/uuid_login.php",
				"/server/services/user_settings_service.php"), asked.subList(0, 3));
	}
}
