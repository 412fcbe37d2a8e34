// Stand-in for Google Play Services' com.google.android.gms.common.api.ResultCallback (Play Services not served).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
	void onResult(R result);
}
