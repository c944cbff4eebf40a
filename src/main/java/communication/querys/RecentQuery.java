/*
 * Fetches the user's recent channels and passes the description array to the player as
 * SET_RECENT_CHANNELS, unless the inherited deleted flag is set.
 */
package communication.querys;

import communication.Communicator;

import org.json.JSONArray;
import org.json.JSONObject;

import stevie.SteviePlayer;

import utils.Utils;

public class RecentQuery extends Query{

	final String TAG = this.getClass().getName();
	static final String recentUrl = "server/services/user_history_service.php?";

	public RecentQuery() {
		super(Communicator.SERVER_PATH + recentUrl, Query.RECENT_CHANNELS_CODE, false);
		queryParam.put("command", "get_recent_channels");
	}
	
	/**
	 * action done on success.
	 * @param response JSONObject - in case of success.
	 */
	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		if ( response != null && deleted==false) {
			// optJSONArray gives null when description is missing or not an array, and that null
			// is still sent.
			JSONArray jsonDataChannelsRresponse = response.optJSONArray("description");
			Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.SET_RECENT_CHANNELS, jsonDataChannelsRresponse);

			end_response_handler();
		}
		deleted = false;
	}
}
