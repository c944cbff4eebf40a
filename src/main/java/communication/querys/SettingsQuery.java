/*
 * Fetches user settings and reports to the login side. It sends code 0 when the server says the
 * user is not logged in. When a user is present, it sends code 3 or 1 with a UserSettings object
 * and then requests the guide.
 */
package communication.querys;

import communication.Communicator;

import model.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

import stevie.SteviePlayer;

import utils.Utils;

public class SettingsQuery extends Query{

	final String TAG = this.getClass().getName();
	static final String settingUrl = "server/services/user_settings_service.php";

	public SettingsQuery(boolean isStartStevieNeeded) {
		super(Communicator.SERVER_PATH + settingUrl, Query.SETTINGS_CODE, isStartStevieNeeded);
		queryParam.put("command", "get");
	}

	/**
	 * action done on success.
	 * @param response JSONObject - in case of success.
	 */
	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		if ( response != null && deleted==false) {
			try {
				JSONObject description = response.getJSONObject("description");
				if (is_user_not_logged_in(description)){
					Utils.send_msg_to_login(TAG, 0);
					end_response_handler();
					return;
				}
				
				if (description.opt("user") != null){
					// Chooses 3 when Communicator.currentQuery wants the player started and 1
					// otherwise; the flag comes from the tracked query, not this instance.
					if (Communicator.currentQuery.isStartStevieNeeded){
						Utils.send_msg_to_login(TAG, 3, new UserSettings(description));
					} else {
						Utils.send_msg_to_login(TAG, 1, new UserSettings(description));
					}

					// start call to guideQuery
					Utils.log(TAG, "call for guide");

					SteviePlayer.guideScreen.get_guide_from_server();
				}
			} catch (JSONException e) {
				// A missing description is only logged, and the response still ends below.
				Utils.logE(TAG, ""+ e.getMessage());
			}

			end_response_handler();
		}
		deleted = false;
	}
}
