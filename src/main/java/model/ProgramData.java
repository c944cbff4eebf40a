/*
 * Parses one program from JSON: its type, code, style, videos and optional channel. It also keeps
 * a playing flag and a bulk id that callers set later. Construction throws when a required key is
 * missing or when no video entry is legal, so each program starts with at least one video.
 */
package model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Utils;

public class ProgramData {

	public final String TAG = this.getClass().getSimpleName();

	private String type;
	private String code;
	public ProgramStyle style;
	private ArrayList<Video> videos;
	private String userError;
	private Boolean programPlaying = false;

	public Channel channel;
	public JSONObject rawJsonProgram;
	private int bulkId;

	public ProgramData(JSONObject programToParse) throws Exception {

		type = programToParse.getString("type");
		code = programToParse.getString("code");
		// style and lists.video are required; getJSONObject and getJSONArray throw JSONException
		// when either is absent.
		style = new ProgramStyle(programToParse.getJSONObject("style"));

		JSONArray listsOfVideos = programToParse.getJSONObject("lists")
				.getJSONArray("video");
		videos = parse_videos(listsOfVideos);

		if (videos == null) {
			throw new Exception(
					"Exception ProgramData: There is no legal Videos in this program");
		}

		// optJSONObject returns null when channel is absent, which gives a Channel with null
		// fields.
		channel = new Channel(programToParse.optJSONObject("channel"));
	}

	public void add_raw_json_program(JSONObject rawJsonProgram) {
		this.rawJsonProgram = rawJsonProgram;
	}

	/**
	 * @param listsOfVideos the raw video entries of the program
	 * @return the legal videos, or null if there are none
	 */
	private ArrayList<Video> parse_videos(JSONArray listsOfVideos) {
		ArrayList<Video> videos = new ArrayList<Video>();
		int num = listsOfVideos.length();

		// parse_videos runs inside the constructor, before set_bulkId can be called, so this
		// always logs bulk id 0.
		Utils.log(TAG, "Number of Videos for BulkID " + bulkId + " is " + num);

		for (int i = 0; i < num; i++) {
			try {
				Video video = new Video(listsOfVideos.getJSONObject(i));

				// Check if video is a legal clip
				if (video.get_name() != null
						&& video.get_name().compareTo("null") != 0) {
					videos.add(video);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Utils.logE(TAG, "" + e.getMessage());
			}
		}

		if (videos.size() == 0) {
			Utils.logE(TAG, "the number of videos ==0 ");
			videos = null;
		}

		return videos;
	}

	public ArrayList<String> get_elements_names() {
		return get_program_style().get_elements_names();
	}

	public String get_code() {
		return code;
	}

	public ArrayList<Video> get_videos() {
		return videos;
	}

	public ProgramStyle get_program_style() {
		return style;
	}

	public void set_videos(ArrayList<Video> videos) {
		this.videos = videos;
	}

	public int get_bulkId() {
		return bulkId;
	}

	public void set_bulkId(int bulkId) {
		this.bulkId = bulkId;
	}

	public Boolean is_program_started() {
		return programPlaying;
	}

	public void set_program_playing(Boolean playing_status) {
		programPlaying = playing_status;
	}

}
