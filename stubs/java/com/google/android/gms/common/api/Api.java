// Stand-in for Google Play Services' com.google.android.gms.common.api.Api (Play Services not served): names an API
// a client can use.
package com.google.android.gms.common.api;

public final class Api {
	private final String mName;

	public Api(String name) {
		mName = name;
	}

	@Override
	public String toString() {
		return mName;
	}
}
