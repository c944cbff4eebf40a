/*
 * Requests a program for a channel code and returns it to the controller as PROGRAM_RECEIVED. A
 * null response reports null. A description whose code marks failed content generation is routed
 * to Search as suggested channels instead. Otherwise the response is parsed into ProgramData,
 * which may itself be null.
 */
package communication.querys;

import android.util.Log;

import communication.Communicator;

import model.Channel;
import model.ProgramData;

import org.json.JSONException;
import org.json.JSONObject;

import stevie.Controller;

import ui_elements.Search;

import utils.Utils;

public class ProgramQuery extends Query{

	final String TAG = this.getClass().getName();
	static final String playlistUrl = "server/services/playlist_service.php?";

	public ProgramQuery(String command, String programCode, String extraDetails, int bulkId) {
		super(Communicator.SERVER_PATH + playlistUrl, Query.PROGRAM_CODE, false);
		// The result does not store this value; parse_program_response stores the bulkId read from
		// the response description.
		queryParam.put("bulkId", String.valueOf(bulkId));
		queryParam.put("command", command);
		queryParam.put("channel", programCode);
		queryParam.put("extraDetails", extraDetails);
	}
	
	/**
	 * action done on success.
	 * @param response JSONObject - in case of success.
	 */
	@Override
	public void onSuccess(JSONObject response) {
		Utils.log(TAG, "start ProgramCallback");
		super.onSuccess(response);
		// This branch does not check the deleted flag, so a null response is reported to the
		// controller in every case.
		if (response == null) {
			Log.e(TAG, "GET_PROGRAM FAIL");
			Utils.send_msg_to_controller(TAG, Controller.PROGRAM_RECEIVED, null);
		}
		if ( response != null && deleted==false) {
			try {
				JSONObject programDescriptionJson = response.getJSONObject("description");
				if (programDescriptionJson.getString("code").compareTo(Communicator.FAILED_TO_GENERATE_PROGRAM_CONTENT) == 0) {
					Search.handle_suggested_channels_response(programDescriptionJson);
					end_response_handler();
					return;
				}
			} catch (JSONException e){}
			
			ProgramData responseObject = parse_program_response(response);
			Utils.send_msg_to_controller(TAG, Controller.PROGRAM_RECEIVED, responseObject);

			end_response_handler();
		}
		deleted = false;
	}
	
	/**
	 * Parse description packet from to program object
	 */
	public static ProgramData parse_program_response(JSONObject response) {
		
		// Returns null when description is missing, when it has no program object, or when
		// ProgramData throws. Otherwise the result carries the channel, the bulkId and the whole
		// raw response.
		String TAG = "ProgramQuery";
		Utils.log(TAG, "Enter parse_response");

		ProgramData programData = null;

		int currentBulkId;

		try {
			JSONObject programDescriptionJson = response.getJSONObject("description");
			if (programDescriptionJson != null && programDescriptionJson.optJSONObject("program") != null) {
				JSONObject program = programDescriptionJson.getJSONObject("program");

				try {
					programData = new ProgramData(program);
				} catch (Exception e) {
					Utils.logE(TAG, e.getMessage());
					return null;
				}


				// optInt falls back to 0 when bulkId is absent or not numeric.
				currentBulkId = programDescriptionJson.optInt("bulkId");
				programData.channel = new Channel(programDescriptionJson.optJSONObject("channel"));

				programData.set_bulkId(currentBulkId);
				programData.add_raw_json_program(response);

			}
		} catch (Exception e) {
			String errorMessage = "There is no message";
			if (e.getMessage() != null){
				errorMessage = e.getMessage();
			}
			Utils.logE(TAG, errorMessage);
			programData = null;
		}
				
		return programData;

	}
}
