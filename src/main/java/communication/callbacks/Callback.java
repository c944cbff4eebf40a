package communication.callbacks;

import com.loopj.android.http.JsonHttpResponseHandler;

import communication.Communicator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import stevie.SteviePlayer;

import utils.Utils;

/**
 * Base of every Query: the answer's server errors and failed requests are handled here, before
 * the query's own onSuccess reads the answer.
 */
public class Callback extends JsonHttpResponseHandler {

	private final String TAG = "Callback";

	/**
	 * Set when this class already handled the answer, so the query skips its own handling.
	 */
	public boolean deleted = false;

	/**
	 * A server error code pauses the queue, keeps the query for a later retry or cancel, and
	 * sends the SteviePlayer message whose dialog handles it.
	 */
	@Override
	public void onSuccess(JSONObject response) {
		if (response == null) {
			return;
		}
		JSONObject description = response.optJSONObject("description");
		String code = description == null ? "" : description.optString("code");
		int msg;
		if (code.equals(Communicator.FACEBOOK_BAD_ACCESS_TOKEN_ERROR)) {
			msg = SteviePlayer.SteviePlayerHandler.SERVER_RESPONSE_FACEBOOK_BAD_ACCESS_TOKEN_ERROR;
		} else if (code.equals(Communicator.TWITTER_BAD_ACCESS_TOKEN_ERROR)) {
			msg = SteviePlayer.SteviePlayerHandler.SERVER_RESPONSE_TWITTER_BAD_ACCESS_TOKEN_ERROR;
		} else if (code.equals(Communicator.NO_USER_SOCIAL_IDENTITY_ERROR)) {
			msg = SteviePlayer.SteviePlayerHandler.SERVER_RESPONSE_NO_USER_SOCIAL_IDENTITY_ERROR;
		} else {
			return;
		}
		Utils.logE(TAG, "server error " + code);
		deleted = true;
		Communicator.lastPausedQuery = Communicator.currentQuery;
		Communicator.priorityQueue.pause();
		Utils.send_msg_to_stevie_player(TAG, msg);
	}

	/**
	 * A failed request gives the query a null answer, shows the communication problem and lets
	 * the next query run.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Utils.logE(TAG, "request failed " + statusCode + " " + (error == null ? "" : error.getMessage()));
		onSuccess((JSONObject) null);
		Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.COMMUNICATION_PROBLEM);
		end_response_handler();
	}

	/**
	 * The query is done: it leaves the queue and the next one is pulled.
	 */
	public void end_response_handler() {
		Communicator.priorityQueue.remove(this);
	}

	/**
	 * The settings answer's description has no user, or a user without an id, when nobody is
	 * logged in.
	 */
	public boolean is_user_not_logged_in(JSONObject description) throws JSONException {
		JSONObject user = description.optJSONObject("user");
		return user == null || user.optString("id").length() == 0;
	}
}
