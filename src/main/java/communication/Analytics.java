/*
 * Wraps a Google Analytics EasyTracker kept in static state so any code can log screen views and
 * categorized events. init must run first, because start, stop, set_screen and every send path use
 * the stored tracker and activity. Each public send_*_event helper fixes one category and passes
 * through send_analytics, which builds a single event hit with no numeric value.
 */
package communication;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import utils.Utils;

public class Analytics {

	/**
	 * Kept from init so that start and stop pass the same activity to the tracker's lifecycle
	 * calls.
	 */
	private static Activity activity;

	// Possible Categories
	public final static String CATEGORY_APP = "App"; // reports on the start app proccess and also "2nd screen" option
	public final static String CATEGORY_GUIDE = "Guide";
	public final static String CATEGORY_PROGRAM = "Program"; // reports on the currently playing program actions
	public final static String CATEGORY_CHANNEL = "Channel";
	public final static String CATEGORY_VIDEO = "Video";	// user starts, skips or completes a video
	public static final String CATEGORY_SEARCH = "Search";
	
	// Possible Actions
	public final static String EVENT_OPEN = "Open";
	public final static String EVENT_START = "Start";			// program first start
	public final static String EVENT_VIDEO_FAILED = "video_playing_failed";
	public final static String EVENT_VIDEO_START = "video_playing_start";
	public final static String EVENT_VIDEO_SKIP = "video_playing_skip";
	public final static String EVENT_VIDEO_COMPLETE = "video_playing_complete";
	public final static String EVENT_CHANNEL_REQUEST = "Channel Request";
	
	// Get the tracker
    private static EasyTracker easyTracker;
	
	private static final String TAG = "Analytics";


	
	/**
	 * Only stores the activity and fetches the tracker from its base context; it must run before
	 * any other method here.
	 */
	public static void init(Activity _activity)
	{
		Utils.log(TAG,"init Analytics");
		activity = _activity;
		easyTracker = EasyTracker.getInstance(activity.getBaseContext());
	}
	
	
	/**
	 * Every caller in this class passes null for value, so events carry only category, action and
	 * label.
	 */
	private static void send_analytics(String category, String action, String lable, Long value)
	{
		Utils.log(TAG, "send_analytics");
		easyTracker.send(MapBuilder.createEvent(category, action, lable, value).build());
	}


	public static void start() {
    	easyTracker.activityStart(activity);

	}
	
	public static void stop() {
		easyTracker.activityStop(activity);
	}

	/**
	 * The "&cd" field is set on the tracker itself, so it applies to the app view sent next and to
	 * later hits until another screen name is set.
	 */
	public static void set_screen(String screenName) {
		Utils.log(TAG, "new SCREEN_NAME = " + screenName);
		easyTracker.set("&cd", screenName);
    	easyTracker.send(MapBuilder.createAppView().build());
		
	}


	public static void send_app_event(String action, String lable) {
		Utils.log(TAG, "send_app_event");
    	send_analytics(CATEGORY_APP, action, lable, null);
	}

	
	public static void send_program_event(String action, String lable)
	{
		Utils.log(TAG, "send_program_event");
		send_analytics(CATEGORY_PROGRAM, action, lable, null);
	}


	public static void send_video_event(String action, String lable) {
		Utils.log(TAG, "send_video_event");
		send_analytics(CATEGORY_VIDEO, action, lable, null);

	}
	
	public static void send_guide_event(String action, String channelName) {
		Utils.log(TAG, "send_guide_event");
		send_analytics(CATEGORY_GUIDE, action, channelName, null);

	}

	public static void send_channel_event(String action, String lable)
	{
		Utils.log(TAG, "send_channel_event");
		send_analytics(CATEGORY_CHANNEL, action, lable, null);

	}
	
	/**
	 * The label joins both values with " , ", so channel "abc" and query "news" give "abc , news";
	 * a null argument appears as the text "null".
	 */
	public static void send_search_event(String action, String channelCode,
			String query) {
		Utils.log(TAG, "send_search_event");
		send_analytics(CATEGORY_SEARCH, action, channelCode + " , " + query, null);
		
	}


	


}
