// Stand-in for Google Play services' ApplicationMetadata.
package com.google.android.gms.cast;

public class ApplicationMetadata {

	private final String name;

	public ApplicationMetadata(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
