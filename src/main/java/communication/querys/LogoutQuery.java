/*
 * Logs the user out. Only the JSONObject success path acts: it wipes cookies from both Web's store
 * and the WebView CookieManager, tells the controller LOG_OUT_FINISHED, and discards pending
 * Communicator messages and queued queries. The String and JSONArray overloads only log.
 */
package communication.querys;

import android.webkit.CookieManager;

import communication.Communicator;
import communication.Web;

import org.json.JSONArray;
import org.json.JSONObject;

import stevie.Controller;

import utils.Utils;

public class LogoutQuery extends Query{

	final String TAG = this.getClass().getName();
	static final String logOutUrl = "/server/android_login/logout.php";

	public LogoutQuery() {
		super(Communicator.SERVER_PATH + logOutUrl, Query.LOG_OUT_CODE, false);
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		Utils.log(TAG, "on log_out_Finish() (String)");
	}

	@Override
	public void onSuccess(JSONArray response) {
		super.onSuccess(response);
		Utils.log(TAG, "on log_out_Finish() (JSONArray)");
	}

	@Override
	public void onSuccess(JSONObject response) {
		Utils.log(TAG, "on log_out_Finish() ");

		Web.print_cookies();
		Web.clear_cookies();
		

		CookieManager.getInstance().removeSessionCookie();
		CookieManager.getInstance().removeExpiredCookie();
		CookieManager.getInstance().removeAllCookie();

		Utils.send_msg_to_controller(TAG, Controller.LOG_OUT_FINISHED);
		
		// A null token makes removeCallbacksAndMessages drop every pending callback and message on
		// the handler, not just ones tied to this query.
		Communicator.communicatorHandler.removeCallbacksAndMessages(null);
		Communicator.priorityQueue.clear();

	}
}
