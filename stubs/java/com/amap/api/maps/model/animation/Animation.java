// Stand-in for the AMap SDK class (map renderer not available here): a marker animation.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public class Animation {
	public interface AnimationListener {
		void onAnimationStart();

		void onAnimationEnd();
	}

	public long duration = 500;
	public AnimationListener listener;

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setInterpolator(Interpolator interpolator) {
	}

	public void setAnimationListener(AnimationListener listener) {
		this.listener = listener;
	}
}
