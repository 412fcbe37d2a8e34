// Stand-in for Google Play Services' com.google.android.gms.wearable.DataMap (Play Services not served).
package com.google.android.gms.wearable;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataMap {
	private final Map<String, Object> mValues = new LinkedHashMap<String, Object>();

	public void putString(String key, String value) { mValues.put(key, value); }
	public void putLong(String key, long value) { mValues.put(key, value); }

	@Override
	public String toString() {
		return mValues.toString();
	}
}
