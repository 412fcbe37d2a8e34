// Stand-in for the AMap SDK class (map renderer not available here): keeps the markers, lines, info window and camera
// of one map, moves the camera and calls the listeners on the main thread. Nothing is rendered.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);

		void onMapScreenShot(Bitmap bitmap, int status);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	private final ViewGroup view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Object> overlays = new ArrayList<Object>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	private int moves, myLocationType;
	private boolean loaded;
	private OnMapClickListener mapClick;
	private OnInfoWindowClickListener infoWindowClick;
	private OnMarkerClickListener markerClick;
	private OnCameraChangeListener cameraChange;
	private InfoWindowAdapter adapter;
	private OnMapLoadedListener mapLoaded;
	private OnMarkerDragListener markerDrag;
	private OnMapTouchListener mapTouch;
	private Marker infoMarker, pressed;
	private View infoView;
	private float downX, downY, lastX, lastY;
	private boolean moved, dragging, destroyed;

	private final Marker.Host host = new Marker.Host() {
		@Override
		public void remove(Object overlay) {
			overlays.remove(overlay);
		}

		@Override
		public void infoWindow(Marker marker, boolean show) {
			if (show) {
				Marker old = infoMarker;
				infoMarker = marker;
				if (old != null && old != marker) {
					old.hideInfoWindow();
				}
				showInfoView(marker);
			} else if (marker == infoMarker) {
				infoMarker = null;
				removeInfoView();
			}
		}
	};

	AMap(ViewGroup view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Does nothing in this stub, unlike AMap, which turns its indoor maps on or off.
	 */
	public void showIndoorMap(boolean show) {
	}

	public void setMyLocationType(int type) {
		// The type is only stored here: the stub draws no location layer, unlike AMap, which shows
		// and moves the device's position by this type.
		myLocationType = type;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClick = l;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
		infoWindowClick = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClick = l;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener l) {
		cameraChange = l;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter a) {
		adapter = a;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener l) {
		mapLoaded = l;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener l) {
		markerDrag = l;
	}

	public void setOnMapTouchListener(OnMapTouchListener l) {
		mapTouch = l;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(options, host);
		overlays.add(m);
		return m;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline p = new Polyline(options, host);
		overlays.add(p);
		return p;
	}

	/** Removes every marker and line. */
	public void clear() {
		if (infoMarker != null) {
			infoMarker.hideInfoWindow();
		}
		overlays.clear();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, width(), height());
	}

	public void moveCamera(CameraUpdate update) {
		moves++;
		setCamera(update.apply(camera, width(), height()), true);
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, 250, null);
	}

	/** The camera reaches the new position when the duration is over; a later move cancels the animation. */
	public void animateCamera(CameraUpdate update, long duration, final CancelableCallback callback) {
		final int move = ++moves;
		final CameraPosition to = update.apply(camera, width(), height());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (move != moves) {
					if (callback != null) {
						callback.onCancel();
					}
					return;
				}
				setCamera(to, true);
				if (callback != null) {
					callback.onFinish();
				}
			}
		}, duration);
	}

	/** The map draws nothing, so the shot is the map view's own drawing. */
	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
				if (view != null) {
					view.draw(new Canvas(bitmap));
				}
				listener.onMapScreenShot(bitmap);
				listener.onMapScreenShot(bitmap, 1);
			}
		});
	}

	private int width() {
		return view != null && view.getWidth() > 0 ? view.getWidth() : 1080;
	}

	private int height() {
		return view != null && view.getHeight() > 0 ? view.getHeight() : 1920;
	}

	/** The map view is gone: callbacks still pending are dropped and the listeners are not called again. */
	void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}

	private void setCamera(final CameraPosition to, final boolean finished) {
		camera = to;
		placeInfoView();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cameraChange != null && !destroyed) {
					cameraChange.onCameraChange(to);
					if (finished) {
						cameraChange.onCameraChangeFinish(to);
					}
				}
			}
		});
	}

	/** Called by the map view after its first layout. */
	void layout() {
		if (!loaded) {
			loaded = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mapLoaded != null) {
						mapLoaded.onMapLoaded();
					}
				}
			});
		}
		placeInfoView();
	}

	private void showInfoView(final Marker marker) {
		removeInfoView();
		View v = adapter != null ? adapter.getInfoWindow(marker) : null;
		if (v == null && adapter != null) {
			v = adapter.getInfoContents(marker);
		}
		if (v == null && marker.getTitle() != null && view != null) {
			TextView text = new TextView(view.getContext());
			text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			text.setBackgroundColor(Color.WHITE);
			v = text;
		}
		if (v == null || view == null) {
			return;
		}
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if (infoWindowClick != null) {
					infoWindowClick.onInfoWindowClick(marker);
				}
			}
		});
		infoView = v;
		view.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		placeInfoView();
	}

	private void removeInfoView() {
		if (infoView != null && view != null) {
			view.removeView(infoView);
		}
		infoView = null;
	}

	/** The info window stands above the marker's icon. */
	private void placeInfoView() {
		if (infoView == null || infoMarker == null) {
			return;
		}
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		infoView.measure(spec, spec);
		Point p = getProjection().toScreenLocation(infoMarker.getPosition());
		infoView.setX(p.x - infoView.getMeasuredWidth() / 2f);
		// A fixed 40 dp stands for the icon's height, unlike AMap, which lifts the window by the
		// marker's real icon size and anchor.
		infoView.setY(p.y - infoView.getMeasuredHeight() - 40 * view.getResources().getDisplayMetrics().density);
	}

	/** The topmost visible marker whose icon (taken as 48 x 48 dp above its point) holds the screen point. */
	private Marker markerAt(float x, float y) {
		// A fixed 48 x 48 dp box stands for every icon here, whatever icon the marker has, unlike
		// AMap, which hit-tests the icon's own size and anchor.
		float dp = view.getResources().getDisplayMetrics().density;
		Projection projection = getProjection();
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof Marker) {
				Marker m = (Marker) overlays.get(i);
				if (m.isVisible() && m.getPosition() != null) {
					Point p = projection.toScreenLocation(m.getPosition());
					if (Math.abs(x - p.x) <= 24 * dp && y <= p.y + 8 * dp && y >= p.y - 48 * dp) {
						return m;
					}
				}
			}
		}
		return null;
	}

	/** Touches on the map view: a tap clicks a marker or the map, a drag moves a draggable marker or pans the camera. */
	boolean onTouch(MotionEvent e) {
		if (mapTouch != null) {
			mapTouch.onTouch(e);
		}
		float x = e.getX(), y = e.getY();
		// Only one-finger taps and drags are handled in this stub, so pinch and double-tap zoom do
		// nothing, unlike AMap, which zooms on both gestures.
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			moved = dragging = false;
			pressed = markerAt(x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
			moved |= Math.hypot(x - downX, y - downY) > 8 * view.getResources().getDisplayMetrics().density;
			if (moved && pressed != null && pressed.isDraggable()) {
				if (!dragging && markerDrag != null) {
					markerDrag.onMarkerDragStart(pressed);
				}
				dragging = true;
				pressed.setPosition(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
				if (markerDrag != null) {
					markerDrag.onMarkerDrag(pressed);
				}
			} else if (moved && uiSettings.gestures) {
				LatLng target = getProjection().fromScreenLocation(new Point((int) (width() / 2 + lastX - x), (int) (height() / 2 + lastY - y)));
				moves++;
				setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing), false);
			}
			lastX = x;
			lastY = y;
			return true;
		case MotionEvent.ACTION_CANCEL: // a parent took the gesture: a drag ends as at ACTION_UP, a press clicks nothing
			if (!moved) {
				pressed = null;
				return true;
			}
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (markerDrag != null) {
					markerDrag.onMarkerDragEnd(pressed);
				}
			} else if (moved) {
				if (uiSettings.gestures) {
					setCamera(camera, true);
				}
			} else if (pressed != null) {
				// a tap the listener leaves opens the info window of a marker with a title or a snippet
				if ((markerClick == null || !markerClick.onMarkerClick(pressed)) && (pressed.getTitle() != null || pressed.getSnippet() != null)) {
					pressed.showInfoWindow();
				}
			} else if (mapClick != null) {
				mapClick.onMapClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
			}
			pressed = null;
			return true;
		default:
			return true;
		}
	}
}
