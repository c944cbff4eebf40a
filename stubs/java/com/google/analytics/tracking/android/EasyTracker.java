// Stand-in for Google Analytics v3's EasyTracker, a service that can't be had here: hits are
// logged, not sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker {

	private static final String TAG = "EasyTracker";
	private static EasyTracker instance;
	private final Map<String, String> fields = new HashMap<String, String>();

	public static EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> all = new HashMap<String, String>(fields);
		all.putAll(hit);
		Log.i(TAG, "send " + all);
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
