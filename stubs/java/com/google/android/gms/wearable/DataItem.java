// Stand-in for Google Play Services' com.google.android.gms.wearable.DataItem (Play Services not served): an item of
// the data layer shared with the watch.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
	private final Uri mUri;
	public DataItem(Uri uri) {
		mUri = uri;
	}

	public Uri getUri() {
		return mUri;
	}
}
