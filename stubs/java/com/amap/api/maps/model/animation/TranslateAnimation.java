// Stand-in for the AMap SDK class (map renderer not available here): moves a marker to a point.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {
	public final LatLng target;

	public TranslateAnimation(LatLng target) {
		this.target = target;
	}
}
