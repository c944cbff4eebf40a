/*
 * Robolectric tests for the settings actions of SteviePlayer, each starting the app through
 * StevieHost.start with a touch screen and the YouTube app, then tapping views by id. They check
 * what each action leaves behind: the URL loaded in the web view, the alert dialog, the started
 * chooser intent, the cookies held by Web and the static fields of LogIn and Communicator. The
 * logout and server tests restart the app, so they finish the opener again and wait for the guide
 * before checking.
 */
package ui_elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.stevie.R;

import communication.Communicator;
import communication.Web;

import host.StevieHost;

import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stevie.SteviePlayer;
import stevie.login.LogIn;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Returns true as soon as any held cookie's domain equals the argument exactly
	 * (case-sensitive, no subdomain match), and false on an empty cookie list.
	 */
	static boolean cookie_for(String domain) {
		for (Cookie cookie : Web.get_cookies()) {
			if (cookie.getDomain().equals(domain)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void help_opens_in_the_web_view_and_closing_it_returns_to_the_guide() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		player.findViewById(R.id.settings_img).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.settings_container).getVisibility());
		player.findViewById(R.id.help).performClick();
		WebView webView = player.findViewById(R.id.web_view);
		// The expected help URL carries the platform and the device name that Robolectric reports.
		assertEquals("https://www.service.example/help?platform=android&device=robolectric", shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, player.findViewById(R.id.web_view_container).getVisibility());
		player.findViewById(R.id.close_web_view).performClick();
		// Both conditions must hold on the same poll: the web view container gone and the guide
		// open, within 10 seconds.
		assertTrue(StevieHost.run_until(() -> player.findViewById(R.id.web_view_container).getVisibility() == View.GONE
				&& SteviePlayer.guideScreen.is_guide_opened(), 10000));
	}

	@Test
	public void logout_restarts_the_app_as_the_anonymous_device_user() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		// The first cookie's value stands for the session before logout; get(0) throws if start
		// left no cookie.
		String session = Web.get_cookies().get(0).getValue();
		player.findViewById(R.id.logout).performClick();
		// The isEmpty check keeps get(0) from throwing while no cookie is held; a different value
		// means a new session was issued.
		assertTrue(StevieHost.run_until(() -> !Web.get_cookies().isEmpty() && !Web.get_cookies().get(0).getValue().equals(session), 20000));
		// The restarted app shows its opener again, so it must be finished before the guide can
		// open.
		StevieHost.finish_opener(player);
		assertTrue(StevieHost.run_until(() -> SteviePlayer.guideScreen.is_guide_opened(), 20000));
		// The anonymous device user is recognised by an empty name.
		assertEquals("", LogIn.userSettings.user.name);
	}

	@Test
	public void login_offers_the_twitter_sign_in() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		player.findViewById(R.id.login).performClick();
		// Polls up to 5 seconds for a dialog, as the login prompt may appear only after the looper
		// runs.
		assertTrue(StevieHost.run_until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WebView webView = player.findViewById(R.id.web_view);
		// The field is the receiver of equals, so twitter_authorize must be set once login
		// settings are loaded, or the poll throws.
		assertTrue(StevieHost.run_until(() -> LogIn.userSettings.urls.twitter_authorize.equals(shadowOf(webView).getLastLoadedUrl()), 5000));
	}

	@Test
	public void feedback_opens_the_mail_chooser() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		player.findViewById(R.id.feedback).performClick();
		// The activity is expected to start a chooser wrapping the mail intent rather than the
		// mail intent itself.
		Intent chooser = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The wrapped intent sits in EXTRA_INTENT; only its first recipient address is checked.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@service.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void taps_on_the_web_view_title_switch_the_server() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		player.findViewById(R.id.help).performClick();
		View title = player.findViewById(R.id.web_view_title);
		long time = SystemClock.uptimeMillis();
		// Twelve ACTION_DOWN events share one down time and are stamped 100 ms apart, from 0 to
		// 1100 ms, with no ACTION_UP between them.
		for (int tap = 0; tap < 12; tap++) {
			title.dispatchTouchEvent(MotionEvent.obtain(time, time + tap * 100, MotionEvent.ACTION_DOWN, 0, 0, 0));
		}
		EditText serverName = player.findViewById(R.id.server_edit_text);
		assertEquals(View.VISIBLE, serverName.getVisibility());
		serverName.setText("test");
		// Enter acts on its key-down alone
		serverName.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The server is still www after the key-up, which shows the key-up alone changed nothing.
		assertEquals("www", LogIn.SERVER);
		serverName.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// the app restarts with its opener
		assertTrue(StevieHost.run_until(() -> cookie_for("test.tvapp.example"), 20000));
		StevieHost.finish_opener(player);
		assertTrue(StevieHost.run_until(() -> SteviePlayer.guideScreen.is_guide_opened(), 20000));
		assertEquals("test", LogIn.SERVER);
		assertEquals("https://test.tvapp.example/", Communicator.SERVER_PATH);
		// No cookie is left for the old www host after the switch.
		assertFalse(cookie_for("www.tvapp.example"));
		// Restores the static field so later tests in the same JVM talk to www again.
		LogIn.SERVER = "www";
	}
}
