/*
 * Every request from the app goes through one shared async client. init attaches a persistent
 * cookie store to the client, and until it runs the cookie helpers see no store and act as if
 * there were no cookies. get and post pass each request to the client and record its handle in a
 * shared list, so cancel_requests can stop every outstanding request at once. The cookie helpers
 * read the store and can list, log, clear or turn the cookies into JSON.
 */
package communication;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Utils;

/**
 * Every HTTP request of the app goes through one client and one persistent cookie store, so the
 * session cookie goes with every query, into the web view and to the cast receiver.
 */
public class Web {

	private static final String TAG = "Web";
	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Stays null until init, which is why every cookie helper checks it first.
	 */
	private static PersistentCookieStore cookieStore;
	/**
	 * Every read and write of this list is synchronized on the list itself.
	 */
	private static final List<RequestHandle> requestHandles = new ArrayList<RequestHandle>();

	public static void init(Context context) {
		// The store is built on the application context rather than the caller's, so it is not
		// tied to one activity.
		cookieStore = new PersistentCookieStore(context.getApplicationContext());
		client.setCookieStore(cookieStore);
	}

	public static RequestHandle get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		return keep(client.get(url, params, handler));
	}

	public static RequestHandle get(String url, AsyncHttpResponseHandler handler) {
		return keep(client.get(url, handler));
	}

	public static RequestHandle post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		return keep(client.post(url, params, handler));
	}

	/**
	 * Drops finished or cancelled handles before adding the new one, so the list holds only the
	 * latest and still-running requests.
	 */
	private static RequestHandle keep(RequestHandle handle) {
		synchronized (requestHandles) {
			// Walks backwards so a removal by index never skips an element: with [done, live,
			// done], index 2 is removed, then 1 is kept and 0 removed, leaving [live].
			for (int i = requestHandles.size() - 1; i >= 0; i--) {
				if (requestHandles.get(i).isFinished() || requestHandles.get(i).isCancelled()) {
					requestHandles.remove(i);
				}
			}
			requestHandles.add(handle);
		}
		return handle;
	}

	/**
	 * Cancels every recorded handle, whether it finished or not, then empties the list.
	 */
	public static void cancel_requests() {
		synchronized (requestHandles) {
			for (RequestHandle handle : requestHandles) {
				handle.cancel(true);
			}
			requestHandles.clear();
		}
	}

	public static List<Cookie> get_cookies() {
		return cookieStore == null ? new ArrayList<Cookie>() : cookieStore.getCookies();
	}

	/**
	 * Each cookie becomes {name, value, domain, path}, and other cookie attributes are not
	 * carried. With no cookies, or before init, the result is an empty array.
	 */
	public static JSONArray get_cookies_json_array() throws JSONException {
		JSONArray cookies = new JSONArray();
		for (Cookie cookie : get_cookies()) {
			JSONObject json = new JSONObject();
			json.put("name", cookie.getName());
			json.put("value", cookie.getValue());
			json.put("domain", cookie.getDomain());
			json.put("path", cookie.getPath());
			cookies.put(json);
		}
		return cookies;
	}

	public static void print_cookies() {
		for (Cookie cookie : get_cookies()) {
			Utils.log(TAG, "cookie " + cookie.getDomain() + " " + cookie.getName() + "=" + cookie.getValue());
		}
	}

	/**
	 * Does nothing before init.
	 */
	public static void clear_cookies() {
		if (cookieStore != null) {
			cookieStore.clear();
		}
	}
}
