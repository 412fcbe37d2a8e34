// Stand-in for Google Play Services' com.google.android.gms.common.api.Status (Play Services not served).
package com.google.android.gms.common.api;

public final class Status {
	public static final int SUCCESS = 0, NOT_CONNECTED = 4;
	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public boolean isSuccess() {
		return mStatusCode == SUCCESS;
	}
}
