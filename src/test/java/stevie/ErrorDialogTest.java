/*
 * Checks the alert dialogs the player shows when a channel or program cannot start at once: a
 * social channel asked for by a user who has not signed in, and a program query sent with an
 * overridden query URL. Each test starts the host, acts on the dialog through its buttons or
 * cancel, and waits with run_until until the web view or the guide reaches the expected state.
 */
package stevie;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.stevie.R;

import communication.Communicator;
import communication.querys.ProgramQuery;

import host.StevieHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stevie.login.LogIn;
import utils.StevieAlertDialog;
import utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {

	/**
	 * Sends the controller a channel request for the friends channel, then waits up to 10 s for an
	 * alert that is both the latest and showing. It returns that dialog so callers can press its
	 * buttons or cancel it.
	 */
	static AlertDialog request_friends_channel() throws Exception {
		Utils.send_msg_to_controller("test", Controller.REQUEST_FOR_CHANNEL, Utils.get_channel_details("My Friends", "friends", "#FFFFFF", "#55ACEE", "{}"));
		assertTrue(StevieHost.run_until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void a_social_channel_for_an_anonymous_user_offers_the_twitter_sign_in() throws Exception {
		SteviePlayer player = StevieHost.start(true, true);
		request_friends_channel().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WebView webView = player.findViewById(R.id.web_view);
		assertTrue(StevieHost.run_until(() -> LogIn.userSettings.urls.twitter_authorize.equals(shadowOf(webView).getLastLoadedUrl()), 5000));
	}

	@Test
	public void cancelling_the_dialog_returns_to_the_guide_with_the_queue_running() throws Exception {
		StevieHost.start(true, true);
		request_friends_channel().cancel();
		// The condition never holds, so the call only lets 500 ms of scheduled work run before the
		// guide is checked; its result is ignored.
		StevieHost.run_until(() -> false, 500);
		assertTrue(SteviePlayer.guideScreen.is_guide_opened());
		// A new request is queued after the cancel, and the queue must empty within 10 s, which
		// shows the cancel left the communicator running.
		Communicator.get_recent_channels();
		assertTrue(StevieHost.run_until(() -> Communicator.priorityQueue.isEmpty(), 10000));
	}

	/**
	 * Scans every dialog shown so far, not only the latest, and matches on the message text
	 * against NO_PROGRAM_ERROR_MESSAGE. It returns null while none matches, so it can be polled
	 * inside run_until.
	 */
	static AlertDialog program_error_dialog() {
		for (Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
			if (StevieAlertDialog.NO_PROGRAM_ERROR_MESSAGE.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	@Test
	public void a_program_that_cannot_be_had_offers_the_way_back_to_the_guide() throws Exception {
		StevieHost.start(true, true);
		ProgramQuery program = new ProgramQuery("get_program", "music", "{}", 0);
		program.queryUrl = "http://www.tvapp.example:1/server/services/playlist_service.php?";
		Communicator.priorityQueue.add(program);
		assertTrue(StevieHost.run_until(() -> program_error_dialog() != null, 10000));
		// The guide is hidden first, so the wait on is_guide_opened below can only pass because
		// the positive button opened it again.
		SteviePlayer.guideScreen.hide(0);
		program_error_dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(StevieHost.run_until(() -> SteviePlayer.guideScreen.is_guide_opened(), 5000));
	}
}
