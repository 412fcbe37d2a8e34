// Stand-in for Google Play Services' com.google.android.gms.wearable.DataEventBuffer (Play Services not served).
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Copies the given events; lacks the release() of the Play Services buffer.
 */
public class DataEventBuffer implements Iterable<DataEvent> {
	private final List<DataEvent> mEvents;

	public DataEventBuffer(List<DataEvent> events) {
		mEvents = new ArrayList<DataEvent>(events);
	}

	public int getCount() {
		return mEvents.size();
	}

	@Override
	public Iterator<DataEvent> iterator() {
		return mEvents.iterator();
	}
}
