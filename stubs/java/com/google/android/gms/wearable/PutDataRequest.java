// Stand-in for Google Play Services' com.google.android.gms.wearable.PutDataRequest (Play Services not served): a
// data item to write, its path and its values.
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {
	private final Uri mUri;
	final DataMap dataMap;

	PutDataRequest(Uri uri, DataMap dataMap) {
		mUri = uri;
		this.dataMap = dataMap;
	}

	public Uri getUri() {
		return mUri;
	}
}
