/*
 * Base for the server requests. The constructor fixes URL, code, priority and creation time and
 * seeds the common client parameters, and subclasses add their own parameters after super. execute
 * hands the query to Web.get as its own callback and keeps the handle that cancel needs. Static
 * maps turn codes into log names and priorities.
 */
package communication.querys;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import communication.Communicator;
import communication.Web;
import communication.callbacks.Callback;

import java.util.HashMap;

import utils.Utils;

public abstract class Query extends Callback{

	private final String TAG = this.getClass().getName();

	/**
	 * request priority params
	 */
	public int queryPriority = 0;
	/**
	 * Milliseconds at construction, not at execute, so a query that waits before running keeps its
	 * original time.
	 */
	public long queryTime = 0;

	/**
	 * request params
	 */
	public String queryUrl = null;
	public RequestParams queryParam = null;
	public int queryCode = 0;
	public boolean isStartStevieNeeded = true;
	public RequestHandle requestHandle = null;

	/**
	 * query codes
	 */
	public static final int SETTINGS_CODE = 1;
	public static final int GUIDE_CODE = 2;
	public static final int STACK_CODE = 3;
	public static final int RECENT_CHANNELS_CODE = 4;
	public static final int PROGRAM_CODE = 5;
	public static final int CONFIG_CODE = 6;
	public static final int LOG_OUT_CODE = 11;
	public static final int LOG_IN_BY_ACCSES_TOKEN_CODE = 12;
	public static final int LOG_IN_UUID_CODE = 13;
	public static final int SEARCH_CODE = 14;
	public static final int PAIR_CODE = 15;

	/**
	 * query types
	 */
	private static final HashMap <Integer, String> codeToType = new HashMap <Integer, String>() {{
		put(SETTINGS_CODE, "SETTINGS");
		put(GUIDE_CODE, "GUIDE");
		put(STACK_CODE, "STACK");
		put(RECENT_CHANNELS_CODE, "RECENT_CHANNELS");
		put(PROGRAM_CODE, "PROGRAM");
		put(CONFIG_CODE, "CONFIG");
		put(LOG_OUT_CODE, "LOG_OUT");
		put(LOG_IN_BY_ACCSES_TOKEN_CODE, "LOG_IN_BY_ACCSES_TOKEN");
		put(LOG_IN_UUID_CODE, "LOG_IN_UUID");
		put(SEARCH_CODE, "SEARCH");
		put(PAIR_CODE, "PAIR");
	}};

	public static String get_type_by_code(int code){
		String type = codeToType.get(code);
		// An unmapped code, such as 7, yields NO_TYPE !! instead of null, so log lines always get
		// text.
		if (type == null){
			type = "NO_TYPE !!";
		}
		return type;
	}


	/**
	 * query priorities
	 */
	private static final int PAIR_PRIORITY = 250;
	private static final int LOG_OUT_PRIORITY = 300;
	private static final int LOG_IN_PRIORITY = 310;
	private static final int SETTINGS_PRIORITY = 120;
	private static final int CONFIG_PRIORITY = 100;
	private static final int SEARCH_PRIORITY = 200;
	private static final int PROGRAM_PRIORITY = 50;

	private static final int STACK_PRIORITY = 10;
	private static final int RECENT_CHANNELS_PRIORITY = 20;
	private static final int GUIDE_PRIORITY = 15;

	private static final HashMap<Integer,Integer> codeToPriority = new HashMap<Integer,Integer>() {{
		// Both login codes share 310, just above logout at 300; the guide at 15 sits between
		// stacks at 10 and recent channels at 20.
		put(SETTINGS_CODE, SETTINGS_PRIORITY);
		put(GUIDE_CODE, GUIDE_PRIORITY);
		put(STACK_CODE, STACK_PRIORITY);
		put(RECENT_CHANNELS_CODE,RECENT_CHANNELS_PRIORITY);
		put(PROGRAM_CODE, PROGRAM_PRIORITY);
		put(CONFIG_CODE, CONFIG_PRIORITY);
		put(SEARCH_CODE, SEARCH_PRIORITY);
		put(LOG_OUT_CODE, LOG_OUT_PRIORITY);
		put(PAIR_CODE, PAIR_PRIORITY);
		put(LOG_IN_BY_ACCSES_TOKEN_CODE, LOG_IN_PRIORITY);
		put(LOG_IN_UUID_CODE, LOG_IN_PRIORITY);
	}};

	public static int get_priority_by_code(int code){
		Integer priority = codeToPriority.get(code);
		// Unmapped codes get 9999, far outside the 10 to 310 range above; for example PROGRAM_CODE
		// 5 gives 50, while code 7 gives 9999.
		return priority == null ? 9999 : priority;
	}
	
	/**
	 * constructor
	 * @param url
	 * @param code
	 * @param isStartStevieNeeded
	 */
	public Query(String url, int code, boolean isStartStevieNeeded){

		this.queryUrl = url;
		this.queryCode = code;
		this.isStartStevieNeeded = isStartStevieNeeded;

		// Priority is computed from the code once, here; changing queryCode later does not update
		// it.
		queryPriority = get_priority_by_code(queryCode);
		queryTime = System.currentTimeMillis();

		// Each query gets a fresh parameter set holding the client identity fields; subclasses add
		// to it, and StacksQuery replaces it with null.
		queryParam = new RequestParams();
		queryParam.put("component", Communicator.COMPONENET);
		queryParam.put("platform", Communicator.PLATFORM);
		queryParam.put("version", Communicator.VERSION);
		queryParam.put("language", Communicator.LANGUAGE);
		queryParam.put("country", Communicator.COUNTRY);
		queryParam.put("device", Utils.get_device_name());
	}

	/**
	 * Execute the query
	 */
	public void execute() {
		// Passes this as the response callback, so the subclass onSuccess overrides receive the
		// result; the handle is kept for cancel.
		requestHandle = Web.get(queryUrl, queryParam, this);
	}

	/**
	 * Cancel the query
	 */
	public void cancel() {
		// A query that was never executed has no handle, so cancel only logs; true asks the
		// library to interrupt a running request.
		if (requestHandle != null){
			Utils.log(TAG, "cancel request Success " + Query.get_type_by_code(queryCode));
			this.requestHandle.cancel(true);
		} else {
			Utils.log(TAG, "cancel request faild (the requestHandle == null ) " + Query.get_type_by_code(queryCode));
		}
	}
}
