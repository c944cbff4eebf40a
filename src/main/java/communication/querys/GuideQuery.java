/*
 * Requests the guide screen and forwards the response's "description" object to the player as
 * GUIDE_READY, skipping responses that arrive while the inherited deleted flag is set.
 */
package communication.querys;

import communication.Communicator;

import org.json.JSONObject;

import stevie.SteviePlayer;

import utils.Utils;

public class GuideQuery extends Query{

	final String TAG = this.getClass().getName();
	static final String guideUrl = "server/services/guide_service.php?";

	public GuideQuery(Boolean isVerticalGuide) {
		super(Communicator.SERVER_PATH + guideUrl, Query.GUIDE_CODE, false);
		queryParam.put("command", "get_guide_screen");
		// The Boolean is unboxed here, so a null argument throws; false simply leaves out the
		// vertical parameter.
		if (isVerticalGuide){
			queryParam.put("vertical", "true");
		}
	}
	
	/**
	 * action done on success.
	 * @param response JSONObject - in case of success.
	 */
	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		
		if ( response != null && deleted==false) {
			// optJSONObject yields null when the key is absent, so the player may receive null.
			JSONObject jsonGuideRresponse = response.optJSONObject("description");
			Utils.send_msg_to_stevie_player(TAG, SteviePlayer.SteviePlayerHandler.GUIDE_READY, jsonGuideRresponse);

			end_response_handler();
		}
		deleted = false;
	}
}
