/*
 * Holds one shared comment: the sharer's name, the text and a square picture URL, either parsed
 * from JSON or passed in directly. If a JSON key is missing, parsing stops with a logged warning
 * and later fields stay null.
 */
package model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentData {

	public String shareName;
	public String sharerPictureSquare;
	public String shareText;

	public CommentData(JSONObject jsonComment) {

		try {

			shareName = jsonComment.getString("sharer_name");
			shareText = jsonComment.getString("share_text");
			sharerPictureSquare = jsonComment.getJSONObject("sharer_picture")
					.optString("square");

		} catch (JSONException e) {
			Log.w("CommentData", e.toString());
		}
	}

	public CommentData(String sharerName, String sharerPictureSquare,
			String shareText) {
		this.shareName = sharerName;
		this.shareText = shareText;
		this.sharerPictureSquare = sharerPictureSquare;
	}
}
