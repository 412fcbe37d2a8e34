// Stand-in for Google Play Services' com.google.android.gms.common.api.Result (Play Services not served).
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
