/*
 * Turns error messages relayed from the cast receiver into app reactions by comparing the message
 * "type" with known error names. The missing-social-identity and bad-Facebook-token errors notify
 * the player's handler and pause Communicator's priority queue. The program-content failure passes
 * its data to Search. Other types cause no action.
 */
package remot;

import communication.Communicator;

import org.json.JSONException;
import org.json.JSONObject;

import stevie.SteviePlayer;

import ui_elements.Search;

import utils.Utils;

public class RemotErrors {



    static String TAG = RemotErrors.class.getName();

    /**
     * Throws JSONException when "type" is missing; the message callback in Remot catches it. Each
     * check is a separate if, so the type is compared against every name.
     */
    public static void respond_to_error(JSONObject message) throws JSONException
    {

        String msgType = message.getString("type");
        if (msgType.compareTo(Communicator.NO_USER_SOCIAL_IDENTITY_ERROR) == 0)
        {
            JSONObject msgData = message.optJSONObject("data");
            Utils.send_msg_to_stevie_player(TAG , SteviePlayer.SteviePlayerHandler.SERVER_RESPONSE_NO_USER_SOCIAL_IDENTITY_ERROR);
            // The query in progress is kept as lastPausedQuery before the queue is paused; the
            // bad-token branch pauses the queue without keeping it.
            Communicator.lastPausedQuery = Communicator.currentQuery;
            Communicator.priorityQueue.pause();
        }

        if (msgType.compareTo(Communicator.FACEBOOK_BAD_ACCESS_TOKEN_ERROR) == 0)
        {
            JSONObject msgData = message.optJSONObject("data");
            Utils.send_msg_to_stevie_player(TAG , SteviePlayer.SteviePlayerHandler.SERVER_RESPONSE_FACEBOOK_BAD_ACCESS_TOKEN_ERROR);
            Communicator.priorityQueue.pause();
        }

        if (msgType.compareTo(Communicator.FAILED_TO_GENERATE_PROGRAM_CONTENT) == 0)
        {
            JSONObject msgData = message.optJSONObject("data");
            // The data may be null when the message has no "data" object, and it is passed on as
            // it is.
            Search.handle_suggested_channels_response(msgData);
        }
        if (msgType.compareTo("error_missing_permissions_facebook") == 0)
        {
            JSONObject msgData = message.optJSONObject("data");
        }

        if (msgType.compareTo("error_missing_permissions_facebook") == 0)
        {
            JSONObject msgData = message.optJSONObject("data");
        }


    }
}
