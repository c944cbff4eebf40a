/*
 * Exercises sign-in against the test server in three ways. The first is the web sign-in, whose
 * redirect is handed to the web view client. The second is pairing by a code entered on another
 * device. The third is a channel asked for before sign-in, which must start once sign-in succeeds.
 * In the web cases the redirect is read straight from the sign-in URL with redirects turned off,
 * then given to shouldOverrideUrlLoading as if the web view had followed it.
 */
package stevie.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.stevie.R;

import host.StevieHost;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stevie.SteviePlayer;
import stevie.WatchTest;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void twitter_sign_in_turns_the_guide_to_the_signed_in_user() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		SteviePlayer.twitterLogin(null, true);
		WebView webView = player.findViewById(R.id.web_view);
		assertEquals(LogIn.userSettings.urls.twitter_authorize, shadowOf(webView).getLastLoadedUrl());
		// the user picks Ada on the sign-in page, which redirects with her token pair
		HttpURLConnection page = (HttpURLConnection) new URL(LogIn.userSettings.urls.twitter_authorize + "?user=ada").openConnection();
		// With redirects off, the Location header holds the callback URL instead of being
		// followed.
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		// true means the client handled the callback itself rather than letting the web view load
		// it.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
		// Both the signed-in user's name in the settings and the friends channel in the guide must
		// appear.
		assertTrue(StevieHost.run_until(() -> "Ada Lovelace".equals(LogIn.userSettings.user.name)
				&& StevieHost.texts(player.findViewById(R.id.inner_guide_container)).contains("My Friends"), 20000));
		assertEquals("Ada's Account:", ((TextView) player.findViewById(R.id.user_name)).getText().toString());
		// three channels fill the top slots, and the carousel after them goes below
		assertTrue(StevieHost.texts(player.findViewById(R.id.inner_guide_container)).containsAll(Arrays.asList("News", "Featured", "Help")));
		// her guide's tiles stop switching their images once a channel hides the guide
		ViewGroup tile = (ViewGroup) WatchTest.tile(player.findViewById(R.id.inner_guide_container), "music");
		tile.performClick();
		// The tile's first child is read after 9 s and compared by identity 9 s later; the same
		// object means the image did not change.
		StevieHost.wait_for(9000);
		View image = tile.getChildAt(0);
		StevieHost.wait_for(9000);
		assertSame(image, tile.getChildAt(0));
	}

	@Test
	public void pairing_signs_in_a_device_without_a_touch_screen() throws Exception {
		SteviePlayer player = StevieHost.start(false, true);
		SteviePlayer.twitterLogin(null, true);
		// With the first start flag false, twitterLogin is expected to pick PairLogin.
		assertTrue(SteviePlayer.login instanceof PairLogin);
		// Waits one poll period plus 500 ms, so at least one pair-code request should have gone
		// out.
		StevieHost.wait_for(PairLogin.POLL_INTERVAL + 500);
		assertTrue(StevieHost.run_until(() -> StevieHost.server.requests.contains("/server/android_login/pair_code.php"), 10000));
		String code = null;
		// The code is taken from whichever session holds one; if several do, the last one in the
		// map's iteration order wins.
		for (server.ReplacementServer.Session session : StevieHost.server.sessions.values()) {
			code = session.pairCode != null ? session.pairCode : code;
		}
		// on another device the user enters the code the pairing page shows
		HttpURLConnection pair = (HttpURLConnection) new URL("http://www.tvapp.example/server/pair?code=" + code + "&user=bob").openConnection();
		// A 200 answer means the server accepted the code. Another poll period then lets the
		// device pick up the paired user.
		assertEquals(200, pair.getResponseCode());
		StevieHost.wait_for(PairLogin.POLL_INTERVAL + 500);
		assertTrue(StevieHost.run_until(() -> "Bob Builder".equals(LogIn.userSettings.user.name), 20000));
	}

	@Test
	public void a_channel_chosen_before_sign_in_starts_after_it() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		// The guide's add_twitter_button starts the sign-in. Once the redirect is handled, the
		// friends channel is expected to start without a further click.
		player.findViewById(R.id.add_twitter_button).performClick();
		WebView webView = player.findViewById(R.id.web_view);
		HttpURLConnection page = (HttpURLConnection) new URL(LogIn.userSettings.urls.twitter_authorize + "?user=bob").openConnection();
		page.setInstanceFollowRedirects(false);
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.getHeaderField("Location")));
		assertTrue(StevieHost.run_until(() -> WatchTest.reported("program_start", "program_code", "friends-0"), 20000));
	}
}
