/*
 * Parses the settings JSON into a User, a set of URLs, an optional start-up video and an Id0Video,
 * and tags crash reports with the user's name and id. All parsing happens in the constructor. It
 * stops at the first missing required key, which is logged, and the fields after it keep their
 * defaults.
 */
package model;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Utils;

public class UserSettings {

  public static final String WORKING = "WORKING";
  public static final String HAS_CONTENT = "HAS_CONTENT";
  public static final String NO_CONTENT = "NO_CONTENT";
  public final String TAG = getClass().getSimpleName();
  public User user = new User();
  public Urls urls = new Urls();
  public Map<String, String> mailinglists = new HashMap<String, String>();
  public StartUpVideo startUpVideo = new StartUpVideo();
  public Id0Video id0Video = new Id0Video();
  public ArrayList<String> goToPostNotAllowedList;

  public UserSettings(JSONObject settingsToParse) {
    try {
      JSONObject userJsonObject = settingsToParse.getJSONObject("user");
      user.id = userJsonObject.getString("id");
      user.name = userJsonObject.getString("name");
      user.username = userJsonObject.getString("username");
      // Set right after id, name and username are read, so crash reports carry them even if a
      // later key is missing.
      Crashlytics.setString("user_name", user.username);
      Crashlytics.setString("user_id", user.id);
      Utils.log(TAG, "user_name = " + user.username + " and user_id = " + user.id);

      user.picture = userJsonObject.getString("picture");
      JSONObject urlsJsonObject = settingsToParse.getJSONObject("urls");
      urls.logout = urlsJsonObject.getString("logout");
      urls.twitter_authorize = urlsJsonObject.getString("twitter_authorize");
      urls.twitter_connect = urlsJsonObject.getString("twitter_connect");
      urls.twitter_disconnect = urlsJsonObject.getString("twitter_disconnect");
      urls.twitterRemove = urlsJsonObject.getString("twitter_remove");
      // startUpVideo is optional; without it url stays null and timestamp stays 0, and a missing
      // inner key gives an empty url or 0.
      JSONObject startUpVideoObject = settingsToParse.optJSONObject("startUpVideo");
      if (startUpVideoObject != null) {
        startUpVideo.url = startUpVideoObject.optString("url");
        startUpVideo.timestamp = startUpVideoObject.optInt("timestamp");
      }
      // Unlike startUpVideo, id0Video and both of its keys are required; a missing one throws.
      JSONObject id0VideoObject = settingsToParse.getJSONObject("id0Video");
      id0Video.url = id0VideoObject.getString("url");
      id0Video.timestamp = id0VideoObject.getInt("timestamp");
      Log.d(TAG, "finish parsing settings");

    } catch (JSONException e) {
      Log.e(TAG, e.toString());
    }
  }
}
