// Stand-in for Google Play Services' com.google.android.gms.wearable.WearableListenerService (Play Services not
// served): Play Services would bind it and pass the watch's data changes to onDataChanged; no watch is here.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onDataChanged(DataEventBuffer dataEvents) {
	}
}
