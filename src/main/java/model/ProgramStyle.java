/*
 * Parses one program style JSON object into public fields and a list of State objects. It then
 * exposes those states and the distinct element names they reference. All parsing happens in the
 * constructor, and the first required key that is missing stops it, so every field assigned after
 * that point keeps its default.
 */
package model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramStyle {
  public final String TAG = getClass().getSimpleName();

  public String name = "";
  public ArrayList<State> states = new ArrayList<State>();
  public String opener;
  public String closer;
  public String loading_slide_color;
  public String loading_slide_background_color;
  public String watching_sidebar_graphic;
  public String next_sidebar_graphic;
  public boolean shufflable = false;
  public String share_template;
  public String waiting_slide_name;
  public String refreshUrl;
  public String logColor;
  public String logo;


  public ProgramStyle(JSONObject styleToParse) {
    try {
      // name and waiting_slide_name use getString, so a missing key throws; the catch below logs
      // it, and fields assigned later stay null or false. Example: with no waiting_slide_name,
      // shufflable, refreshUrl, logColor and logo are never set.
      name = styleToParse.getString("name");
      opener = styleToParse.optString("opener");
      closer = styleToParse.optString("closer");
      loading_slide_color = styleToParse.optString("loading_slide_color");
      loading_slide_background_color = styleToParse.optString("loading_slide_background_color");
      watching_sidebar_graphic = styleToParse.optString("watching_sidebar_graphic");
      next_sidebar_graphic = styleToParse.optString("next_sidebar_graphic");
      // A missing or non-array states key leaves the list empty; a states entry that is not an
      // object throws and ends parsing here.
      JSONArray jsonStateArr = styleToParse.optJSONArray("states");
      if (jsonStateArr != null) {
        int numberOfStates = jsonStateArr.length();
        for (int i = 0; i < numberOfStates; i++)
          states.add(new State(jsonStateArr.getJSONObject(i)));
      }
      share_template = styleToParse.optString("share_template");
      waiting_slide_name = styleToParse.getString("waiting_slide_name");
      shufflable = styleToParse.optBoolean("shufflable");
      refreshUrl = styleToParse.optString("refresh_url");
      JSONArray global_elements = styleToParse.optJSONArray("global_elements");
      if (global_elements != null) {
        // Only the first global element is read for the logo style; an empty array throws and is
        // caught below.
        JSONObject global_elements_logo = global_elements.getJSONObject(0);
        if (global_elements_logo != null) {
          JSONObject jsonLogStyle = global_elements_logo.optJSONObject("style");
          if (jsonLogStyle != null) {
            logColor = jsonLogStyle.optString("color");
            logo = jsonLogStyle.optString("full_logo");
          }
        }
      }


    } catch (JSONException e) {
      Log.w(TAG, e.toString());
    }
  }

  public String get_refresh_url() {
    return refreshUrl;
  }

  /**
   * Merges each state's element names in state order, skipping repeats. Example: states naming [a,
   * b] and [b, c] give [a, b, c].
   */
  public ArrayList<String> get_elements_names() {
    ArrayList<String> list_of_elements_names = new ArrayList<>();
    for (State state : states) {
      ArrayList<String> templist = state.get_elements_types();
      for (String name : templist) {
        if (!list_of_elements_names.contains(name))
          list_of_elements_names.add(name);
      }
    }
    return list_of_elements_names;
  }

  public ArrayList<State> get_states() {
    // Returns the field itself, so changes made by callers change this style's states.
    return states;
  }


}
