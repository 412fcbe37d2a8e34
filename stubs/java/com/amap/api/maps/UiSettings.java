// Stand-in for the AMap SDK class (map renderer not available here): which controls and gestures the map offers.
package com.amap.api.maps;

public class UiSettings {
	boolean zoomControls = true, myLocationButton, gestures = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		gestures = enabled;
	}
}
