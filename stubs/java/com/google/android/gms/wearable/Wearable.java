// Stand-in for Google Play Services' com.google.android.gms.wearable.Wearable (Play Services not served; the watch
// is a device that isn't here): a data item write succeeds on a connected client and is logged (tag "Wearable").
package com.google.android.gms.wearable;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Wearable {
	public static final Api API = new Api("Wearable.API");

	public static final DataApi DataApi = new DataApi() {
		@Override
		public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
			final DataItem item = new DataItem(request.getUri());
			final Status status = new Status(client.isConnected() ? Status.SUCCESS : Status.NOT_CONNECTED);
			if (status.isSuccess()) {
				Log.i("Wearable", "put " + request.getUri().getPath() + " " + request.dataMap);
			}
			return new PendingResult<DataItemResult>(new DataItemResult() {
				public Status getStatus() {
					return status;
				}

				public DataItem getDataItem() {
					return item;
				}
			});
		}
	};
}
