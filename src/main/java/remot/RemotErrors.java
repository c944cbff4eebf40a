package remot;

import communication.Communicator;

import org.json.JSONException;
import org.json.JSONObject;

import ui_elements.Search;

import utils.Utils;

/**
 * Maps error messages from the receiver to player actions. Types it does not list are ignored.
 */
public class RemotErrors {



    static String TAG = RemotErrors.class.getName();

    /**
     * Several types may be checked in turn, but each compares against one fixed type, so at most
     * one branch acts.
     */
    public static void respond_to_error(JSONObject message) throws JSONException
    {

        String msgType = message.getString("type");
        if (msgType.compareTo("error_no_user_social_identity") == 0)
        {
            JSONObject msgData = message.optJSONObject("data");
            Utils.send_msg_to_stevie_player(TAG , 13);
            // Records the query in flight before the queue is paused. The bad-token branch pauses
            // without recording it.
            Communicator.lastPausedQuery = Communicator.currentQuery;
            Communicator.priorityQueue.pause();
        }

        if (msgType.compareTo("error_bad_access_token_facebook") == 0)
        {
            JSONObject msgData = message.optJSONObject("data");
            Utils.send_msg_to_stevie_player(TAG , 12);
            Communicator.priorityQueue.pause();
        }

        if (msgType.compareTo("fatal_failed_to_generate_content") == 0)
        {
            JSONObject msgData = message.optJSONObject("data");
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
