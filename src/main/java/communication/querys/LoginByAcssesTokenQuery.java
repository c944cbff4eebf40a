/*
 * Logs in with an access token, then requests the last selected channel again and chains a
 * settings request. In cast mode the session cookies and channel go to the remote device;
 * otherwise the channel request goes to the controller and an analytics event records it.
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

public class LoginByAcssesTokenQuery extends Query{

	final String TAG = this.getClass().getName();
	static final String loginByAccsesTokenUrl = "server/android_login/login_by_accses_token/login.php";

	public LoginByAcssesTokenQuery(String acssesToken, boolean isStartStevieNeeded) {
		super(Communicator.SERVER_PATH + loginByAccsesTokenUrl, Query.LOG_IN_BY_ACCSES_TOKEN_CODE, isStartStevieNeeded);
		queryParam.put("access_token", acssesToken);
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
			// Passes the isStartStevieNeeded flag of Communicator.currentQuery, not this object's
			// field, so the settings query follows whatever query the Communicator currently
			// tracks.
			Communicator.get_settings_request(Communicator.currentQuery.isStartStevieNeeded);
			end_response_handler();
		}
		deleted = false;
	}
}
