// Stand-in for the AMap SDK class (map renderer not available here): a marker kept by the map, with its info window.
package com.amap.api.maps.model;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

import java.util.ArrayList;

public class Marker {
	/** The map that holds the marker. */
	public interface Host {
		void remove(Object overlay);

		void infoWindow(Marker marker, boolean show);
	}

	private static int count;
	private final String id = "Marker" + (++count);
	private final Host host;
	private LatLng position;
	private String title, snippet;
	private ArrayList<BitmapDescriptor> icons;
	private Object object;
	private float rotateAngle;
	private boolean visible = true, draggable, infoWindowShown;
	private Animation animation;

	public Marker(MarkerOptions o, Host host) {
		this.host = host;
		position = o.position;
		title = o.title;
		snippet = o.snippet;
		icons = new ArrayList<BitmapDescriptor>(o.icons);
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setIcon(BitmapDescriptor icon) {
		icons.clear();
		if (icon != null) {
			icons.add(icon);
		}
	}

	public void setRotateAngle(float rotateAngle) {
		// The angle is only stored in this stub and turns nothing, unlike AMap, which rotates the
		// marker's icon by it.
		this.rotateAngle = rotateAngle;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (!visible) {
			hideInfoWindow();
		}
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public void showInfoWindow() {
		infoWindowShown = visible;
		host.infoWindow(this, infoWindowShown);
	}

	public void hideInfoWindow() {
		if (infoWindowShown) {
			infoWindowShown = false;
			host.infoWindow(this, false);
		}
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		hideInfoWindow();
		host.remove(this);
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	/** Runs the animation set last: a TranslateAnimation moves the marker to its target when its duration is over. */
	public boolean startAnimation() {
		final Animation a = animation;
		if (a == null) {
			return false;
		}
		if (a.listener != null) {
			a.listener.onAnimationStart();
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// Any other kind of animation only starts and ends its listener here, unlike AMap,
				// which plays it (an alpha, scale or rotate animation changes the icon).
				if (a instanceof TranslateAnimation) {
					position = ((TranslateAnimation) a).target;
				}
				if (a.listener != null) {
					a.listener.onAnimationEnd();
				}
			}
		}, a.duration);
		return true;
	}
}
