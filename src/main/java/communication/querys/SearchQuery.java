/*
 * Sends a search term and builds Channel objects from the description's suggestedChannels array
 * and inputChannel object. Search stores them together with the original term.
 */
package communication.querys;

import communication.Communicator;

import model.Channel;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui_elements.Search;

import utils.Utils;

public class SearchQuery extends Query {

	final String TAG = this.getClass().getName();
	static final String searchUrl = "server/services/search_service.class.php?";
	/**
	 * Kept so the result can be tied to the term that produced it, since the response handler
	 * receives only JSON.
	 */
	String searchQuery = null;

	public SearchQuery(String searchQuery) {
		super(Communicator.SERVER_PATH + searchUrl, Query.SEARCH_CODE, false);
		this.searchQuery = searchQuery;
		queryParam.add("command", "search");
		queryParam.add("q", searchQuery);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		if ( response != null && deleted==false) {
			try {
				Utils.logE(TAG, "Search response For "+searchQuery);
				// A missing description, suggestedChannels or inputChannel throws JSONException;
				// the catch only prints the trace, so set_search_result and end_response_handler
				// are skipped.
				JSONArray suggestedChannelsJsonArray = response.getJSONObject("description").getJSONArray("suggestedChannels");
				Channel[] suggestedChannels = Search.parse_suggested_channels_response(suggestedChannelsJsonArray);
				JSONObject inputChannelJsonObject = response.getJSONObject("description").getJSONObject("inputChannel");
				Channel inputChannel = new Channel(inputChannelJsonObject);

				Search.set_search_result(searchQuery, suggestedChannels, inputChannel);
				end_response_handler();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		deleted = false;
	}
}
