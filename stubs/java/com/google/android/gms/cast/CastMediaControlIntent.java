// Stand-in for Google Play services' CastMediaControlIntent.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

	public static String categoryForCast(String applicationId) {
		return "com.google.android.gms.cast.CATEGORY_CAST/" + applicationId;
	}
}
