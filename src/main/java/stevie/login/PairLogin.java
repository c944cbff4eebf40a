package stevie.login;

import communication.Communicator;
import communication.querys.Query;

import org.json.JSONObject;

import ui_elements.StevieWebView;

import utils.StevieTimer;
import utils.Utils;

/**
 * Sign-in on devices without a touch screen: the server's pairing page shows a code to enter on
 * another device, and the app asks the server every few seconds whether its session is paired.
 */
public class PairLogin extends LogIn {

	public static final String TAG = "PairLogin";
	static final int POLL_INTERVAL = 3000;
	private StevieTimer pollTimer;
	private PairQuery pairQuery;

	@Override
	public void connect(boolean isGuideOpened) {
		StevieWebView.show_web_view(Communicator.SERVER_PATH + "server/android_login/pair.php", isGuideOpened);
		poll();
	}

	private void poll() {
		pollTimer = new StevieTimer(POLL_INTERVAL) {
			@Override
			public void onFinish() {
				pairQuery = new PairQuery();
				Communicator.get_pair_code(pairQuery);
			}
		};
		pollTimer.start();
	}

	@Override
	public void hide() {
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		if (pairQuery != null) {
			pairQuery.cancel();
			pairQuery = null;
		}
	}

	class PairQuery extends Query {

		PairQuery() {
			super(Communicator.SERVER_PATH + "server/android_login/pair_code.php", Query.PAIR_CODE, false);
		}

		/**
		 * The pair query never joins the queue, so it leaves nothing there.
		 */
		@Override
		public void end_response_handler() {
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			if (response == null || deleted || pollTimer == null) {
				deleted = false;
				return;
			}
			JSONObject description = response.optJSONObject("description");
			if (description != null && description.optBoolean("paired")) {
				Utils.log(TAG, "paired");
				hide();
				StevieWebView.hide_web_view();
				Communicator.get_settings_request(false);
			} else {
				poll();
			}
		}
	}
}
