package com.taltavik.rvs.viewer;

import org.json.JSONException;
import org.json.JSONObject;

/** Commands the viewer sends to a streamer for itself, and the replies it reads back. */
final class InternalCommand {
	private InternalCommand() {
	}

	static final class StreamerLocationCommand {
		private StreamerLocationCommand() {
		}

		static final class StreamerLocation {
			double latitude;
			double longitude;
		}

		static final class Get {
			private Get() {
			}

			/** Reads {"latitude":..,"longitude":..}; a reply that is not such an object gives 0, 0. */
			static StreamerLocation getLocation(String resp) {
				StreamerLocation location = new StreamerLocation();
				try {
					JSONObject json = new JSONObject(resp);
					location.latitude = json.optDouble("latitude", 0);
					location.longitude = json.optDouble("longitude", 0);
				} catch (JSONException | NullPointerException e) {
					// unreadable reply
				}
				return location;
			}
		}
	}
}
