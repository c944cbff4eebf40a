/*
 * An abstract base for sidebar and ticker elements, configured from one JSON object. The
 * constructor reads the type, the data name and type, the item count and the style strings.
 * pull_data_from_stacks fills data from Model.stacks, and start_element binds the player and
 * creates the handler. Subclasses render in load_element_data and advance in next_element, which
 * ElementHandler calls for every message it receives, for instance when nextElementTimer finishes.
 * clean_up cancels the timer and clears the started flag.
 */
package elements;

import android.animation.LayoutTransition;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import model.Model;

import org.json.JSONException;
import org.json.JSONObject;

import stacks.SocialObject;

import stevie.SteviePlayer;

import utils.StevieTimer;
import utils.Utils;

public abstract class Element {

	/**
	 * These are values the element JSON's "type" field can hold; get_type returns the parsed value
	 * so callers can compare against them.
	 */
	public static final String BIRTHDAT_SIDEBAR = "birthday_sidebar", BIRTHDAT_TICKER = "birthday_ticker", EVENT_SIDEBAR = "event_sidebar",
			EVENT_TICKER = "event_ticker", HEADLINE_TICKER = "headline_ticker", NEXT_SIDEBAR = "nextup_sidebar", PHOTO_SIDEBAR = "photos_sidebar",
			STATUS_TICKER = "status_ticker";

	/**
	 * The default timer length in milliseconds, used for the timer the constructor builds.
	 */
	protected final int TIME_DELAY = 5000;

	private final String TAG = this.getClass().getSimpleName();

	public Boolean start = false;
	// --------------------------------------------------------------------------------------
	protected String tickerColore = "#605f5c";
    // allows to communicate with the SteviePlayer activity
    protected SteviePlayer steviePlayer;
	protected FrameLayout sidebarFrame;
	public ElementHandler elementHandler;
	protected Boolean isStarted = false;
	protected StevieTimer nextElementTimer = null;
	protected LayoutTransition mTransitioner;
	// --------------------------------------------
	protected String type, dataType, styleTitleText, styleTitleColor,
			styleTitleBackgroundColor, styleTriangleSeperatorUrl, styleColor,styleSidebarBackgroundImage;
	public String dataName;
	protected int itemsAmount;
	protected ArrayList<SocialObject> data = null;
	protected LinearLayout sidebarView = null, elementContentView = null, elementsContentViewsArray[];
	protected LinearLayout elementsViewsArray[];
	protected View nextSidebarDataView = null;
	protected int currentDataPointer = 0;
	// -----------------------------------------------------------------------------------
	protected String backgroundColor = null;
	protected View.OnClickListener GoToPost = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Leaves every field at its default, including a null nextElementTimer; clean_up checks for
	 * that null.
	 */
	public Element() {
	}

	public Element(JSONObject jsonElement) {

		try {
			// A missing "type" is logged and left null, and construction still goes on.
			type = jsonElement.getString("type");
		} catch (JSONException e) {
			Log.e(TAG, "THERE is no 'type' field for the current element");
			Log.e(TAG, e.getMessage());
		}
		// When "data" or "style" is absent, the fields read from them stay null. When they are
		// present but a key is missing, optString gives an empty string. A missing items_amount
		// gives 0.
		JSONObject jsonData = jsonElement.optJSONObject("data");
		if (jsonData != null) {
			dataType = jsonData.optString("type");
			dataName = jsonData.optString("name");
		}
		itemsAmount = jsonElement.optInt("items_amount");
		JSONObject jsonStyle = jsonElement.optJSONObject("style");
		if (jsonStyle != null) {
			styleTitleText = jsonStyle.optString("title_text");
			styleTitleColor = jsonStyle.optString("title_color");
			styleTitleBackgroundColor = jsonStyle.optString("title_background_color");
			styleTriangleSeperatorUrl = jsonStyle.optString("triangle_seperator");
			backgroundColor = jsonStyle.optString("background_color");
			styleColor = jsonStyle.optString("color");
            styleSidebarBackgroundImage = jsonStyle.optString("sidebar_background_image");
        }

		// The timer is built here but not started. Its onFinish uses elementHandler, which is set
		// only in start_element, so the timer must not be started before start_element runs.
		nextElementTimer = new StevieTimer(TIME_DELAY) {
			@Override
			public void onFinish() {
				elementHandler.sendEmptyMessage(ElementHandler.NEXT_ELEMENT);
			}
		};

	}

	// calls next_element() on any message
	public class ElementHandler extends Handler {
		public static final int AA = 0;
		public static final int NEXT_ELEMENT = 1;

		@Override
		public void handleMessage(Message msg) {
			Utils.log(TAG, "ElementHandler msg call to next element() function");
            next_element();

		}
	}

	/**
	 * creates the element handler and marks the element as started
	 * param steviePlayer reference to the SteviePlayer activity for the UI thread
	 */
	public void start_element(SteviePlayer steviePlayer) {
		// A Handler built with the no-argument constructor binds to the calling thread's Looper,
		// so start_element has to run on a thread that has one, such as the UI thread.
		elementHandler = new ElementHandler();
		this.steviePlayer = steviePlayer;
		isStarted = true;
	}

	public void clean_up() {
		Log.d(TAG, "CLEAN_UP");
		if (nextElementTimer != null) {
			Log.d(TAG, " nextElementTimer.cancel()");
			nextElementTimer.cancel();

		}
		isStarted = false;
	}

	// hides the element's frame
	public void hide() {
		// Relies on sidebarFrame having been set by a subclass's start_element.
		sidebarFrame.setVisibility(View.GONE);
	}

	public String get_type() {
		return type;
	}

	public String get_data_Name() {
		return dataName;
	}

	/**
	 * pull the real data from the stack
	 */
	public void pull_data_from_stacks() {
		Log.d(TAG, "pull " + dataName +" from Stacks to Element");
		// The base class passes true. The birthday and event subclasses override this method and
		// pass false.
		data = Model.stacks.get_stack_data(dataName, itemsAmount, true);
	}
	
	public int get_data_count() {
		// Returns 0 before any pull, while data is still null.
		if(data != null) {
			return data.size();
		}
		return  0;
		}
	

	abstract void load_element_data(View dataView, SocialObject socialObjectdata);

	abstract void next_element();

	public Boolean is_started() {
		return isStarted;
	}



}
