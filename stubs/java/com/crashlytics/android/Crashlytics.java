// Stand-in for the Crashlytics 1.x crash reporter, a service that can't be had here: it only logs.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

	private static final String TAG = "Crashlytics";

	public static void start(Context context) {
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	public static void logException(Throwable throwable) {
		Log.e(TAG, "logException", throwable);
	}

	public static void setString(String key, String value) {
		Log.i(TAG, key + "=" + value);
	}
}
