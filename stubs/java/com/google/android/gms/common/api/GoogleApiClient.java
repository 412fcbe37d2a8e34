// Stand-in for Google Play Services' com.google.android.gms.common.api.GoogleApiClient (Play Services not served):
// the stand-in services are local, so connect() connects at once.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	private final List<Api> mApis;
	private boolean mConnected;

	private GoogleApiClient(List<Api> apis) {
		mApis = apis;
	}

	public void connect() {
		mConnected = !mApis.isEmpty();
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public static final class Builder {
		private final List<Api> mApis = new ArrayList<Api>();

		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			mApis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mApis);
		}
	}
}
