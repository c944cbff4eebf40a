/*
 * Logs in by device UUID and, on success, pushes cookies to the remote device when in cast mode
 * and then requests user settings.
 */
package communication.querys;

import communication.Communicator;
import communication.remot.RemotCommunicator;

import org.json.JSONObject;

import stevie.SteviePlayer;

import utils.Utils;

public class LoginUuidQuery extends Query{

	final String TAG = this.getClass().getName();
	static final String loginUrl = "server/android_login/uuid_login.php";

	public LoginUuidQuery(String uuid, boolean isStartStevieNeeded) {
		super(Communicator.SERVER_PATH + loginUrl, Query.LOG_IN_UUID_CODE, isStartStevieNeeded);
		queryParam.put("uuid", uuid);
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
			}
			// Unlike the token logins, this passes its own isStartStevieNeeded and does not replay
			// the last channel.
			Communicator.get_settings_request(isStartStevieNeeded);
			end_response_handler();
		}
		deleted = false;
	}
}
