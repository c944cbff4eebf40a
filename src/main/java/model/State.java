/*
 * Models one state of a program style: its type, how it ends, bottom elements built when the state
 * is parsed, and side elements built on demand from stored JSON. Callers pull elements one at a
 * time. get_next_bottom_element and get_next_sidebar_element each cycle through their list and
 * return null once per round before starting over, and clean restarts the bottom cycle.
 */
package model;

import android.util.Log;

import elements.BirthdaySidebar;
import elements.BirthdayTicker;
import elements.Element;
import elements.EventSidebar;
import elements.Sidebar;
import elements.Ticker;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Utils;

public class State {

  public final String TAG = getClass().getSimpleName();
  /**
   * Data names of side elements, read from the JSON at construction even though the side elements
   * themselves are only built on demand.
   */
  public ArrayList<String> sideBarElementsNames = new ArrayList<String>();

  private ArrayList<Element> bottomElements = new ArrayList<Element>();
  private ArrayList<Element> sideElements = new ArrayList<Element>();
  private String type;
  public String stateEndReason;
  public int stateEndAmount;
  private Iterator<Element> bottomElementItr;
  private Iterator<Element> sideElementItr;
  JSONArray jsonSidebarElements;
  /**
   * Index of the next jsonSidebarElements entry to build; it is kept between calls.
   */
  int sideBarPointer = 0;

  public State(JSONObject jsonStatet) {
    try {
      type = jsonStatet.getString("type");
      // state_end and its reason are required; amount defaults to 0 when absent.
      JSONObject jsonStateEnd = jsonStatet.getJSONObject("state_end");
      stateEndReason = jsonStateEnd.getString("reason");
      stateEndAmount = jsonStateEnd.optInt("amount");
      // This local shadows the field, so the catch below still logs the state's own type.
      String type;
      JSONArray jsonBottomElements = jsonStatet.optJSONArray("bottom_elements");
      int numberOfElements = ((jsonBottomElements == null) ? 0 : jsonBottomElements.length());
      for (int i = 0; i < numberOfElements; i++) {
        type = jsonBottomElements.getJSONObject(i).getString("type");
        // Status and headline tickers both become a plain Ticker. event_ticker entries are skipped
        // without a log, and any other type is logged and dropped.
        if (type.compareTo("status_ticker") == 0) {
          Ticker ticker = new Ticker(jsonBottomElements.getJSONObject(i));
          bottomElements.add(ticker);
        } else if (type.compareTo("headline_ticker") == 0) {
          Ticker ticker = new Ticker(jsonBottomElements.getJSONObject(i));
          bottomElements.add(ticker);
        } else if (type.compareTo("birthday_ticker") == 0) {
          BirthdayTicker birthdayTicker = new BirthdayTicker(jsonBottomElements.getJSONObject(i));
          bottomElements.add(birthdayTicker);
        } else if (type.compareTo("event_ticker") == 0) {

        } else
          Log.w(TAG, "the is no bottom_elements type for '" + type + "'");
      }
      // Created after the list is complete, so the iterator sees every parsed bottom element.
      bottomElementItr = bottomElements.iterator();


      jsonSidebarElements = jsonStatet.optJSONArray("side_elements");
      // Only names are collected here; an entry without a data object contributes no name.
      for (int i = 0; jsonSidebarElements != null && i < jsonSidebarElements.length(); i++) {
        JSONObject data = ((JSONObject) jsonSidebarElements.get(i)).optJSONObject("data");
        if (data != null) {
          String dataName = data.optString("name");
          if (dataName != null) {
            sideBarElementsNames.add(dataName);
          }
        }
      }
    } catch (JSONException e) {
      Log.e(TAG, e.getMessage() + " " + type);
    }

  }

  /**
   * Returns the side-element names first, then the data names of side and bottom elements, keeping
   * duplicates; ProgramStyle removes them.
   */
  public ArrayList<String> get_elements_types() {
    ArrayList<String> list_of_elements_names = new ArrayList<>(sideBarElementsNames);

    Iterator<Element> it = sideElements.iterator();

    while (it.hasNext())

    {
      Element element = it.next();
      list_of_elements_names.add(element.get_data_Name());
    }

    it = bottomElements.iterator();

    while (it.hasNext())

    {
      Element element = it.next();
      list_of_elements_names.add(element.get_data_Name());
    }
    return list_of_elements_names;
  }

  /**
   * Returns the next bottom element; once the cycle is used up it returns null and rewinds.
   * Example: with elements A and B, calls yield A, B, null, A.
   */
  public Element get_next_bottom_element() {
    Element element = null;

    if (bottomElementItr.hasNext()) {
      element = bottomElementItr.next();
    } else {//reach the last slide
      bottomElementItr = bottomElements.iterator();
    }
    return element;
  }

  public Element get_next_sidebar_element() {
    Element res = null;
    int numberOfElements = ((jsonSidebarElements == null) ? 0 : jsonSidebarElements.length());
    // Past the end, or with no side elements at all, the call returns null and rewinds to the
    // first entry. Example: with two entries, calls yield element 0, element 1, null, element 0.
    if (sideBarPointer >= numberOfElements) {
      Utils.log(TAG, "sideBarPointer  > numberOfElements no = " + sideBarPointer);
      sideBarPointer = 0;
    } else {
      try {
        // Each call builds a new element object from the stored JSON; event_ticker,
        // birthday_ticker and photos_sidebar entries all become a plain Sidebar.
        String type = jsonSidebarElements.getJSONObject(sideBarPointer).getString("type");
        if (type.compareTo("event_sidebar") == 0) {
          EventSidebar eventSidebar = new EventSidebar(jsonSidebarElements.getJSONObject(sideBarPointer));
          res = eventSidebar;
        } else if (type.compareTo("birthday_sidebar") == 0) {
          BirthdaySidebar birthdaySidebar = new BirthdaySidebar(jsonSidebarElements.getJSONObject(sideBarPointer));
          res = birthdaySidebar;
        } else if (type.compareTo("event_ticker") == 0) {
          Sidebar sidebar = new Sidebar(jsonSidebarElements.getJSONObject(sideBarPointer));
          res = sidebar;
        } else if (type.compareTo("birthday_ticker") == 0) {
          Sidebar sidebar = new Sidebar(jsonSidebarElements.getJSONObject(sideBarPointer));
          res = sidebar;
        } else if (type.compareTo("photos_sidebar") == 0) {
          Sidebar sidebar = new Sidebar(jsonSidebarElements.getJSONObject(sideBarPointer));
          res = sidebar;
        } else
          Log.w(TAG, "The is no element type for '" + type + "'");
      } catch (JSONException e) {
        // an element that can't be parsed yields null
      }
      // Advances even when the type is unknown or parsing failed, so one bad entry yields null
      // once and is passed over on the next call.
      sideBarPointer++;
    }
    return res;
  }

  public int get_namber_of_side_elements() {
    return sideElements.size();
  }


  /**
   * Restarts only the bottom cycle; sideBarPointer is left where it is.
   */
  public void clean() {
    bottomElementItr = bottomElements.iterator();
  }

}
