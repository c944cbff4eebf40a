/*
 * Loads stacks from a caller-supplied refresh URL and forwards the description to the controller
 * only if that URL still matches the current refresh URL; stale responses are logged and dropped.
 */
package communication.querys;

import communication.Communicator;

import org.json.JSONException;
import org.json.JSONObject;

import stevie.Controller;

import utils.Utils;

public class StacksQuery extends Query{

	final String TAG = this.getClass().getName();

	public StacksQuery(String refreshUrl) {
		super(refreshUrl, Query.STACK_CODE, false);
		// Discards the parameter set the Query constructor built, so none of the common client
		// parameters are attached here.
		queryParam = null;
	}
	
	/**
	 * action done on success.
	 * @param response JSONObject - in case of success.
	 */
	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		if ( response != null && deleted==false) {
			// The current URL goes through add_platform_params before the comparison, so queryUrl
			// must equal that expanded form, not the bare refresh URL.
			if  (this.queryUrl.compareTo(Communicator.add_platform_params(Communicator.currentRefreshUrl)) == 0 ) {
				try {
					JSONObject jsonDataStacksRresponse = response.getJSONObject("description");
					Utils.send_msg_to_controller(TAG, Controller.STACKS_RECEIVED, jsonDataStacksRresponse);
				} catch (JSONException e) {
					Utils.logE(TAG, ""+ e.getMessage());
					return;
				}	
			} else {
				Utils.logE(TAG, "The current STACKS are not needed");
				Utils.log(TAG, "current refresh url " + Communicator.add_platform_params(Communicator.currentRefreshUrl));
			}
			end_response_handler();
		}
		deleted = false;
	}
}
