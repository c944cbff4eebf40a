/*
 * Sends usage reports to the server's reporting service and mirrors each one as an Analytics
 * event. Every public method builds RequestParams with the shared component, platform, version,
 * command "report" and event_name fields, adds event-specific fields and device, then passes them
 * to send_report, which issues a GET whose responses are only logged. init should run before any
 * report, because VERSION stays null until then; callers get no result back.
 */
package communication;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import model.ProgramData;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import stevie.login.LogIn;

import utils.Utils;

public class Reporter {
	public static final String TAG = "Reporter";
	/**
	 * Computed once from LogIn.SERVER when the class loads; init recomputes it so reports use the
	 * value current at that point.
	 */
	public static String SERVER_PATH = "http://" + LogIn.SERVER + ".tvapp.example/";
	private static String VERSION;
	/**
	 * Placed between SERVER_PATH and the reporting script name to form the request URL.
	 */
	private static final String SERVICES_PATH = "server/services/";
	private static final String COMPONENET = "client";
	private static final String PLATFORM = "android";
	
    public static void init(String _version) {
        Utils.log(TAG, "Reporter Started");
        SERVER_PATH = "http://" + LogIn.SERVER + ".tvapp.example/";
        VERSION = _version;
 
    }
    
    /**
     * The handler below only logs each callback, so callers never learn whether a report arrived.
     */
    private static void send_report(RequestParams params)
    {
    	Utils.log(TAG, "send_report");
    	Web.get(SERVER_PATH + SERVICES_PATH + "/reporting_service.php",params,new JsonHttpResponseHandler() {

        	@Override
    		public void onStart() {
    		// called before request is started
    		Utils.log(TAG, " new web onStart");
    		}
    		
    		@Override
    		public void onRetry() {
        		// called when request is retried
        		Utils.log(TAG, " new web onRetry");
    		}
    	 
        	@Override
    		public void onProgress(int bytesWritten, int totalSize) {
    		}
    		
    		@Override
        	public void onFinish() {
        		Utils.log(TAG, " new web onFinish");
    		}
    	 
    		@Override
    		public void onSuccess(JSONObject response) {
    		// // called when response HTTP status is "200 OK"
    		Utils.log(TAG, " new web onSuccess (JSONObject)");
        
    		}
        	// called when response HTTP status is "200 OK"
    		@Override
    		public void onSuccess(JSONArray response) {
    			// toString(1) pretty-prints with a one-space indent and can throw JSONException,
    			// hence the catch.
    			try{
    				Utils.log(TAG, " new web onSuccess (JSONArray) = " + response.toString(1));
    			}
    			catch (Exception e) {
    				Utils.log(TAG, "onSuccess (JSONArray) Exception " + e.getMessage());
    			}
    		}
    		@Override
    		public void onSuccess(String response){
    		// // called when response HTTP status is "200 OK"
    			Utils.log(TAG, " new web onSuccess (String) = " + response );
    		}
    		
        	// Only the status code and the error message are logged; responseBody is ignored.
        	@Override
    		public void onFailure(int statusCode, Header[] headers,
    							  byte[] responseBody, Throwable error) {
        		// called when response HTTP status is "4XX" (eg. 401, 403, 404)
        		Utils.log(TAG, " new web onFailure statusCode = " + statusCode);

        		Utils.log(TAG, " new web onFailure error (Throwable) = " + error.getMessage());

    		}



    	});
    }

	/**
	 * A start report carries videoId, program, extra_details (the source) and social_network; skip
	 * and complete send the same fields under their own event names.
	 */
	public static void send_video_playing_start(String ID,String program, String source, String uuid)
	{
		Analytics.send_video_event(Analytics.EVENT_VIDEO_START,ID);
		
		Log.i(TAG, "send_video_playing_start");
		
		RequestParams params = new RequestParams();
		
		params.put("component", COMPONENET);
		params.put("platform", PLATFORM);
		params.put("version", VERSION);
		params.put("command", "report");
		params.put("event_name", "video_playing_start");

		//added params
		params.put("videoId", ID);
		params.put("program", program);
		params.put("extra_details", source);
		// When Utils.is_null reports uuid missing, "0" is sent so social_network is always
		// present.
		if (!Utils.is_null(uuid))
		{
			params.put("social_network", uuid);
		}
		else
		{
			params.put("social_network", "0");
			Utils.log(TAG, "social_network == null ");
		}
		params.put("device", Utils.get_device_name());


		send_report (params);
		
	}
	
	public static void send_video_playing_skip(String ID,String program, String source, String uuid)
	{
		Analytics.send_video_event(Analytics.EVENT_VIDEO_SKIP,ID);

		Log.i(TAG, "send_video_playing_skip");
		
		RequestParams params = new RequestParams();
		
		params.put("component", COMPONENET);
		params.put("platform", PLATFORM);
		params.put("version", VERSION);
		params.put("command", "report");
		params.put("event_name", "video_playing_skip");

		//added params
		params.put("videoId", ID);
		params.put("program", program);
		params.put("extra_details", source);
		if (!Utils.is_null(uuid))
		{
			params.put("social_network", uuid);
		}
		else
		{
			params.put("social_network", "0");
			Utils.log(TAG, "social_network == null ");
		}
		params.put("device", Utils.get_device_name());


		send_report (params);
	}
	
	public static void send_video_playing_complete(String ID,String program, String source, String uuid)
	{
		Analytics.send_video_event(Analytics.EVENT_VIDEO_COMPLETE,ID);
		Log.i(TAG, "send_video_playing_complete");
		RequestParams params = new RequestParams();
		
		params.put("component", COMPONENET);
		params.put("platform", PLATFORM);
		params.put("version", VERSION);
		params.put("command", "report");
		params.put("event_name", "video_playing_complete");

		//added params
		params.put("videoId", ID);
		params.put("program", program);
		params.put("extra_details", source);
		if (!Utils.is_null(uuid))
		{
			params.put("social_network", uuid);
		}
		else
		{
			params.put("social_network", "0");
			Utils.log(TAG, "social_network == null ");
		}
		params.put("device", Utils.get_device_name());


		send_report (params);
	}
	
	/**
	 * A failure report adds only videoId and device to the shared fields.
	 */
	public static void send_video_playing_failed(String ID)
	{
		Analytics.send_video_event(Analytics.EVENT_VIDEO_FAILED,ID);
		Log.i(TAG, "send_video_playing_failed");
		RequestParams params = new RequestParams();
		
		params.put("component", COMPONENET);
		params.put("platform", PLATFORM);
		params.put("version", VERSION);
		params.put("command", "report"); 
		params.put("event_name","video_playing_failed");
		params.put("videoId", ID);
		params.put("device", Utils.get_device_name());
				
		send_report (params);
		
	}
	
	/**
	 * With null programData nothing goes to Analytics or the server. Otherwise programData.channel
	 * must be non-null: its url becomes the Analytics screen name, its name the event label and
	 * its extraDetails the extra_details field.
	 */
	public static void send_program_start_report(ProgramData programData)
	{
		if (programData == null)
		{
			Utils.logE(TAG, "send_program_start_report ERROR, programData == null");
		}
		else
		{
			Analytics.set_screen(programData.channel.url);
			Analytics.send_program_event(Analytics.EVENT_START,programData.channel.name);
			Log.i(TAG, "send_program_start_report");
			
			RequestParams params = new RequestParams();
			
			params.put("component", COMPONENET);
			params.put("platform", PLATFORM);
			params.put("version", VERSION);
			params.put("command", "report");
			params.put("event_name", "program_start");
			// The program code comes from programData.get_code(), so the server report and the
			// Analytics event can identify the program differently.
			params.put("program_code", programData.get_code());
			params.put("extra_details", programData.channel.extraDetails);
			params.put("device", Utils.get_device_name());
	
			send_report (params);
			
		}
			
	}

	/**
	 * The action is passed as a literal matching event_name, since Analytics defines no constant
	 * for hearts; send_video_unhearted follows the same pattern.
	 */
	public static void send_video_hearted(String videoId) {
		Analytics.send_video_event("video_playing_heart",videoId);
		Log.i(TAG, "send_video_hearted");
		
		RequestParams params = new RequestParams();
		
		params.put("component", COMPONENET);
		params.put("platform", PLATFORM);
		params.put("version", VERSION);
		params.put("command", "report");
		params.put("event_name", "video_playing_heart");
		params.put("videoId", videoId);
		params.put("device", Utils.get_device_name());
		
		send_report (params);
	}
	
	public static void send_video_unhearted(String videoId) {
		Analytics.send_video_event("video_playing_unheart",videoId);
		Log.i(TAG, "send_video_unhearted");
		
		RequestParams params = new RequestParams();
		
		params.put("component", COMPONENET);
		params.put("platform", PLATFORM);
		params.put("version", VERSION);
		params.put("command", "report");
		params.put("event_name", "video_playing_unheart");
		params.put("videoId", videoId);
		params.put("device", Utils.get_device_name());
		
		send_report (params);
	}
	
	/**
	 * App-level reports like this one send only the shared fields plus device, and log an
	 * App-category Analytics event whose label is null.
	 */
	public static void send_id0_start_report() {
		Analytics.send_app_event("id0_start",null);
		Log.i(TAG, "send_id0_start_report");
			
		RequestParams params = new RequestParams();
			
		params.put("component", COMPONENET);
		params.put("platform", PLATFORM);
		params.put("version", VERSION);
		params.put("command", "report");
		params.put("event_name", "id0_start");
		params.put("device", Utils.get_device_name());
		
		send_report (params);
	}
	
	public static void send_idtext_start_report() {
		Analytics.send_app_event("idtext_start",null);
		Log.i(TAG, "send_idtext_start_report");
			
		RequestParams params = new RequestParams();
			
		params.put("component", COMPONENET);
		params.put("platform", PLATFORM);
		params.put("version", VERSION);
		params.put("command", "report");
		params.put("event_name", "idtext_start");
		params.put("device", Utils.get_device_name());
		
		send_report (params);
	}
	
	/**
	 * The three 2nd_screen reports differ only in their event name, which is used for both the
	 * Analytics action and event_name.
	 */
	public static void send_2nd_screen_start_report() {
		Analytics.send_app_event("2nd_screen_start",null);
		Log.i(TAG, "send_2nd_screen_start_report");
			
		RequestParams params = new RequestParams();
			
		params.put("component", COMPONENET);
		params.put("platform", PLATFORM);
		params.put("version", VERSION);
		params.put("command", "report");
		params.put("event_name", "2nd_screen_start");
		params.put("device", Utils.get_device_name());
		
		send_report (params);
	}
	
	public static void send_2nd_screen_detected_report() {
		Analytics.send_app_event("2nd_screen_detected",null);
		Log.i(TAG, "send_2nd_screen_detected_report");
			
		RequestParams params = new RequestParams();
			
		params.put("component", COMPONENET);
		params.put("platform", PLATFORM);
		params.put("version", VERSION);
		params.put("command", "report");
		params.put("event_name", "2nd_screen_detected");
		params.put("device", Utils.get_device_name());
		
		send_report (params);
	}
	
	public static void send_2nd_screen_stop_report() {
		Analytics.send_app_event("2nd_screen_stop",null);
		Log.i(TAG, "send_2nd_screen_stop_report");
			
		RequestParams params = new RequestParams();
			
		params.put("component", COMPONENET);
		params.put("platform", PLATFORM);
		params.put("version", VERSION);
		params.put("command", "report");
		params.put("event_name", "2nd_screen_stop");
		params.put("device", Utils.get_device_name());
		
		send_report (params);
	}

	/**
	 * Like the heart reports, only videoId and device are added to the shared fields.
	 */
	public static void send_video_share_opened(String id) {
		Analytics.send_video_event("video_share_opened",id);

		Log.i(TAG, "send_video_share_opened");
		
		RequestParams params = new RequestParams();
		
		params.put("component", COMPONENET);
		params.put("platform", PLATFORM);
		params.put("version", VERSION);
		params.put("command", "report");
		params.put("event_name", "video_share_opened");
		params.put("videoId", id);
		params.put("device", Utils.get_device_name());
	
		send_report (params);
		
	}



}
