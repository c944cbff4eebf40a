/*
 * Asks the server for the client configuration and hands the outcome to the login side under
 * message code 4: a parsed Config on success, or null when the response is missing or cannot be
 * parsed.
 */
package communication.querys;

import android.util.Log;

import com.google.gson.Gson;

import communication.Communicator;
import communication.Web;

import model.Config;

import org.json.JSONObject;

import utils.Utils;

public class ConfigQuery extends Query{

	final String TAG = this.getClass().getName();
	static final String configUrl = "server/services/config.js.php";

	public ConfigQuery() {
		super(Communicator.SERVER_PATH + configUrl, Query.SETTINGS_CODE, false);
		queryParam.put("command", "get");
		queryParam.put("format", "json");
	}

	/**
	 * action done on success.
	 * @param response JSONObject - in case of success.
	 */
	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		if (response == null) {
			Utils.send_msg_to_login(TAG, 4, null);
		} else {
			if (response != null && deleted==false) {

				try {
					Gson gson = new Gson();
					// Gson maps the indented JSON text onto Config fields; if the text does not
					// fit, it throws and the catch reports null under the same code 4.
					Config config = gson.fromJson(""+response.toString(1), Config.class);
					Utils.log(TAG, "SERVER NAME = " + config.host_name);
					Utils.send_msg_to_login(TAG, 4, config);
				} catch (Exception e) {
					Log.e(TAG, ""+e.getMessage());
					Utils.send_msg_to_login(TAG, 4, null);
				}

				end_response_handler();

				Web.print_cookies();

			}
			deleted = false;
		}
	}
}
