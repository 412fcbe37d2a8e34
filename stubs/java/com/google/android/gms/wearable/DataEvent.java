// Stand-in for Google Play Services' com.google.android.gms.wearable.DataEvent (Play Services not served): a data
// item the watch changed or deleted.
package com.google.android.gms.wearable;

public class DataEvent {
	public static final int TYPE_CHANGED = 1, TYPE_DELETED = 2;
	private final int mType;
	private final DataItem mDataItem;

	public DataEvent(int type, DataItem dataItem) {
		mType = type;
		mDataItem = dataItem;
	}

	public int getType() {
		return mType;
	}

	public DataItem getDataItem() {
		return mDataItem;
	}
}
