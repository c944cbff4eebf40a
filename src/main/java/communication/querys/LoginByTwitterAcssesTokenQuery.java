/*
 * Logs in with an OAuth token and secret pair, sharing the access-token login code and priority.
 * On success it replays the last selected channel, either to the remote device in cast mode or to
 * the controller with an analytics event, then chains a settings request.
 */
package communication.querys;

import com.stevie.R;

import communication.Analytics;
import communication.Communicator;
import communication.remot.RemotCommunicator;

import org.json.JSONObject;

import stevie.Controller;
import stevie.SteviePlayer;

import utils.Utils;

public class LoginByTwitterAcssesTokenQuery extends Query{

	final String TAG = this.getClass().getName();
	static final String loginByAccsesTokenUrl = "server/android_login/twitter_login.php";

	public LoginByTwitterAcssesTokenQuery(String acssesToken,
											String acssesTokenSecret,
											boolean isStartStevieNeeded) {
		super(Communicator.SERVER_PATH + loginByAccsesTokenUrl, Query.LOG_IN_BY_ACCSES_TOKEN_CODE, isStartStevieNeeded);
		queryParam.put("oauth_token", acssesToken);
		queryParam.put("oauth_token_secret", acssesTokenSecret);
		queryParam.put("format", "json");
	}
	
	/**
	 * action done on success.
	 * @param response JSONObject - in case of success.
	 */
	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		if ( response != null && deleted==false) {
			Utils.log(TAG, "THE USER LOGGED IN");
			if (SteviePlayer.isCastMode){
				RemotCommunicator.send_set_cookies();
				if (SteviePlayer.lastChannelDetails != null) {
					RemotCommunicator.send_channel_select(SteviePlayer.lastChannelDetails );
				}
			} else {
				if (SteviePlayer.lastChannelDetails != null) {
					Utils.send_msg_to_controller(TAG, Controller.REQUEST_FOR_CHANNEL, SteviePlayer.lastChannelDetails );
					// The analytics label is the channel name read from the details map under
					// R.id.CHANNEL_MANE.
					Analytics.send_guide_event("Channel Request", SteviePlayer.lastChannelDetails.get(R.id.CHANNEL_MANE));
				}
			}
			// As in the access-token login, the start flag comes from Communicator.currentQuery
			// rather than this instance, so settings follow the tracked query's choice.
			Communicator.get_settings_request(Communicator.currentQuery.isStartStevieNeeded);
			end_response_handler();
		}
		deleted = false;
	}
}
