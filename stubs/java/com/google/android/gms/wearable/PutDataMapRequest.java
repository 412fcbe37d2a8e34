// Stand-in for Google Play Services' com.google.android.gms.wearable.PutDataMapRequest (Play Services not served).
package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * asPutDataRequest shares this live DataMap, where Play Services serializes the map into bytes.
 */
public class PutDataMapRequest {
	private final Uri mUri;
	private final DataMap mDataMap = new DataMap();

	private PutDataMapRequest(Uri uri) {
		mUri = uri;
	}

	public static PutDataMapRequest create(String path) {
		return new PutDataMapRequest(new Uri.Builder().scheme("wear").path(path).build());
	}

	public DataMap getDataMap() {
		return mDataMap;
	}

	public PutDataRequest asPutDataRequest() {
		return new PutDataRequest(mUri, mDataMap);
	}
}
