package com.tordalia.app.ui.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * A square camera preview: a SurfaceView the camera draws into, kept as wide as it is high; once
 * focus is ready, a tap asks the camera to focus again.
 */
public class SquareCameraPreview extends FrameLayout {

	private final SurfaceView mSurfaceView;
	private Camera mCamera;
	private boolean mIsFocusReady;

	public SquareCameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceView = new SurfaceView(context);
		addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public SurfaceView getSurfaceView() {
		return mSurfaceView;
	}

	public void setCamera(Camera camera) {
		mCamera = camera;
	}

	public void setIsFocusReady(boolean ready) {
		mIsFocusReady = ready;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = MeasureSpec.getSize(widthMeasureSpec);
		int square = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		super.onMeasure(square, square);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mIsFocusReady && mCamera != null) {
			try {
				mCamera.autoFocus(null);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}
