/*
 * Parses one shared video from JSON and serves its metadata, sharer details, counts and comments
 * through getters. The share text, when present, is stored as the first comment, ahead of the
 * comments array. A missing required key stops parsing, and fields not yet reached keep their
 * initial values, such as -1 for the counts.
 */
package model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Utils;

public class Video {
  /*TAG for debug*/
  private final String TAG = getClass().getSimpleName();

  private String source_id = null;
  private String source = null;
  private String name = null;
  public String link = null;
  /**
   * -1 marks a value that was never parsed; once parsing reaches optInt, a missing key gives 0
   * instead.
   */
  private int duration = -1;
  private String sharer_name = "";
  private String sharer_picture_square = null;
  private String sharer_picture_big;
  public String id = null;
  private String socialNetwork = null;
  private String shareText = null;
  public String expandUrl = null;
  private String social_network_id = null;

  private int commentCount = -1;
  public Boolean liked = null;
  private int likeCount = -1;

  private ArrayList<CommentData> comments = new ArrayList<CommentData>();


  // Status variables
  public Boolean like_in_progress = false;
  public Boolean hearted = false;
  public int currentTime = 0;

  public Video(JSONObject video) {

    try {

      name = video.getString("name");
      source = video.getString("source");
      source_id = video.getString("source_id");
      link = video.getString("link");
      duration = video.optInt("duration");
      sharer_name = video.getString("sharer_name");
      // The JSON may carry the literal text null for the sharer; it is turned into an empty
      // string.
      if (sharer_name == null || sharer_name.compareTo("null") == 0)
        sharer_name = "";
      id = video.getString("id");
      socialNetwork = video.getString("social_network");
      commentCount = video.optInt("comment_count");
      likeCount = video.optInt("like_count");
      // Read before the share text so that the share-text comment can carry the square picture.
      if (video.optJSONObject("sharer_picture") != null) {
        sharer_picture_square = video.optJSONObject("sharer_picture").optString("square");
        sharer_picture_big = video.optJSONObject("sharer_picture").optString("big");
      } else {
        sharer_picture_square = null;
        sharer_picture_big = null;
      }
      shareText = video.optString("share_text", null);
      // A missing share_text or the literal text null leaves shareText empty and adds no comment.
      if (shareText != null && shareText.compareTo("null") != 0)    //first comment is the share text if exists
    	  comments.add(new CommentData(sharer_name, sharer_picture_square, shareText));
      else
        shareText = "";
      JSONArray jsonCommentArray = video.optJSONArray("comments");
      if (jsonCommentArray != null) {
        for (int i = 0; i < jsonCommentArray.length(); i++)
          comments.add(new CommentData(jsonCommentArray.optJSONObject(i)));
      }

      expandUrl = video.optString("expand_url", null);
      // optBoolean gives false when liked is absent, so liked is null only if parsing stopped
      // earlier.
      liked = video.optBoolean("liked");
      social_network_id = video.optString("social_network_id", null);

    } catch (JSONException e) {
      Utils.logE("Video", e.getMessage());
    }
  }

  public String get_source_id() {
    return source_id;
  }

  public String get_name() {
    return name;
  }

  public int get_duration() {
    return duration;
  }

  public String get_sharer_name() {
    return sharer_name;
  }

  public String get_sharer_picture_square() {
    // Returns null whenever Utils.is_null rejects the stored value.
    return Utils.is_null(sharer_picture_square) ? null : sharer_picture_square;
  }

  public String get_id() {
    return id;
  }

  public String get_social_network() {
    String res = null;
    if (Utils.is_null(socialNetwork)) {
      Utils.logE(TAG, "get_social_network():  social_network == null !!!!!");
    } else
      res = socialNetwork;
    return res;
  }

  public String get_social_network_id() {
    return social_network_id;
  }

  public int get_comment_count() {
    return commentCount;
  }

  public int get_comment_array_size() {
    return comments.size();
  }

  public Boolean is_liked() {
    return liked;
  }

  public int get_like_count() {
    return likeCount;
  }

  public CommentData get_comment(int commentIndex) {
    // An index at or past the end gives null rather than throwing.
    return (comments.size() <= commentIndex) ? null : comments.get(commentIndex);
  }

  @Override
  public String toString() {
    return "Video name = " + name + " video id = " + id;
  }

  @Override
  public boolean equals(Object video) {
    // Two videos are equal when their names match; a video without a name equals nothing.
    return video instanceof Video && this.name != null && this.name.equals(((Video) video).name);
  }
}
