// Stand-in for the AMap location SDK interface (the device has no location service here).
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
