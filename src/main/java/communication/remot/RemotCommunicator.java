/*
 * Builds JSON messages shaped as {"type": ..., "data": {...}} and passes each one to
 * SteviePlayer.send through a single private send method. Messages about programs and channels
 * first send a separate set_cookies message carrying the cookie array from Web, so the receiver
 * has the cookies before the message that follows. Playback controls (play, pause, replay, skip,
 * fullscreen) carry only a type and no data object. Every method is static and no state is kept
 * between calls.
 */
package communication.remot;

import com.stevie.R;

import communication.Web;

import java.util.HashMap;

import model.Model;

import org.json.JSONException;
import org.json.JSONObject;

import stevie.SteviePlayer;

import utils.Utils;

public class RemotCommunicator {

	public static final String TAG = RemotCommunicator.class.getSimpleName();

	/**
	 * Logs the message type (optString yields an empty string when there is no type) and the full
	 * JSON, then sends it. Any exception from SteviePlayer.send is logged and dropped, so callers
	 * never learn that a send failed.
	 */
	private static void send(JSONObject message) {
		Utils.log(TAG, "to receiver message type : " + message.optString("type"));
		Utils.log(TAG, "to receiver message : " + message.toString());
		try {
			SteviePlayer.send(message);
		} catch (Exception e) {
			Utils.logE(TAG, "Faild to send Message to reciver. Exeption = " + e.getMessage());
		}
	}

	/**
	 * If a put throws JSONException, the stack trace is printed and the partly built object is
	 * still sent. The same holds for every builder below.
	 */
	public static void send_set_cookies() {
		JSONObject connectMessageJson = new JSONObject();
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("cookies", Web.get_cookies_json_array());
			connectMessageJson.put("type", "set_cookies");
			connectMessageJson.put("data", dataJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(connectMessageJson);
	}

	/**
	 * Sends the receiver the state it needs to resume: the program, the video index, the position,
	 * and the paused flag read from Model.isVideoPaused at the moment of the call.
	 */
	public static void send_first_program(JSONObject currentPlayingProgram, int currentVideoIndex, long currentVideoTime) {
		send_set_cookies();
		JSONObject connectMessageJson = new JSONObject();
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("current_playing_program", currentPlayingProgram);
			dataJson.put("current_video_index", currentVideoIndex);
			dataJson.put("current_video_time", currentVideoTime);
			dataJson.put("is_video_paused", Model.isVideoPaused);
			connectMessageJson.put("type", "first_program");
			connectMessageJson.put("data", dataJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(connectMessageJson);

	}

	public static void send_next_program(JSONObject nextProgram) {
		send_set_cookies();
		JSONObject connectMessageJson = new JSONObject();
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("program", nextProgram);
			connectMessageJson.put("type", "next_program");
			connectMessageJson.put("data", dataJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(connectMessageJson);

	}

	/**
	 * Sends the selected channel's details to the remot receiver
	 * 
	 * @param channelDetails channel details keyed by resource id
	 */
	public static void send_channel_select(HashMap<Integer, String> channelDetails) {
		// Cookies go out again before each channel selection, as they do for first_program and
		// next_program.
		send_set_cookies();
		JSONObject messageJson = new JSONObject();
		JSONObject dataJson = new JSONObject();
		try {
			// Each value is looked up by an R.id key. A key missing from the map gives null, and
			// org.json's put with a null value removes the name, so that field is left out of the
			// message.
			dataJson.put("channel_code", channelDetails.get(R.id.CHANNEL_CODE));
			dataJson.put("channel_extra_details", channelDetails.get(R.id.EXTRA_DETAILS));
			dataJson.put("channel_name", channelDetails.get(R.id.CHANNEL_MANE));
			dataJson.put("loading_slide_background_color", channelDetails.get(R.id.LOADING_SLIDE_BACKGROUND_COLOR));

			dataJson.put("loading_slide_text_color", channelDetails.get(R.id.LOADING_SLIDE_COLOR));
			messageJson.put("type", "channel_select");
			messageJson.put("data", dataJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(messageJson);
	}

	/**
	 * Play, pause, replay, skip and the fullscreen toggles send an object with only a "type" and
	 * no "data".
	 */
	public static void send_play() {
		JSONObject messageJson = new JSONObject();
		try {
			messageJson.put("type", "video_play");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(messageJson);
	}

	public static void send_pause() {
		JSONObject messageJson = new JSONObject();
		try {
			messageJson.put("type", "video_pause");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(messageJson);
	}

	public static void send_replay() {
		JSONObject messageJson = new JSONObject();
		try {
			messageJson.put("type", "video_replay");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(messageJson);
	}

	public static void send_video_fullscreen_on() {
		JSONObject messageJson = new JSONObject();
		try {
			messageJson.put("type", "video_fullscreen_on");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(messageJson);
	}

	public static void send_video_fullscreen_off() {
		JSONObject messageJson = new JSONObject();
		try {
			messageJson.put("type", "video_fullscreen_off");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(messageJson);
	}

	public static void send_skip() {
		JSONObject messageJson = new JSONObject();
		try {
			messageJson.put("type", "video_skip");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(messageJson);
	}

	/**
	 * The value is stored as seek_to_time exactly as passed, with no unit conversion here.
	 */
	public static void send_seek_to(long timeInSeconds) {
		JSONObject messageJson = new JSONObject();
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("seek_to_time", timeInSeconds);
			messageJson.put("type", "video_seek_to");
			messageJson.put("data", dataJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(messageJson);
	}

	/**
	 * The server's JSON text is stored as a plain string under mp4_urls and is not parsed, so the
	 * receiver gets it as a string field.
	 */
	public static void send_youtube_mp4_response(String jsomFromServer) {
		JSONObject messageJson = new JSONObject();
		JSONObject dataJson = new JSONObject();
		try {
			dataJson.put("mp4_urls", jsomFromServer);
			messageJson.put("type", "youtube_mp4_response");
			messageJson.put("data", dataJson);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(messageJson);
	}

}
