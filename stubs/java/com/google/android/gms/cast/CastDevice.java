// Stand-in for Google Play services' CastDevice: a device known by its friendly name.
package com.google.android.gms.cast;

import android.os.Bundle;

public class CastDevice {

	public static final String EXTRA_FRIENDLY_NAME = "friendly_name";
	private final String friendlyName;

	public CastDevice(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public static CastDevice getFromBundle(Bundle extras) {
		return extras == null ? null : new CastDevice(extras.getString(EXTRA_FRIENDLY_NAME));
	}

	public String getFriendlyName() {
		return friendlyName;
	}
}
