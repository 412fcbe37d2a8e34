package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Base of the GL video views: how the picture fills the view, why a link failed, and the link
 * events each view reports to its listener.
 */
public abstract class AbstractMediaView extends GLSurfaceView {

	public enum VideoRenderType {
		FIT_XY, FIT_XY_WITH_RATIO, FIT_CENTER
	}

	public enum LinkCameraError {
		NO_CAMERA_INFO, OPEN_LIVE_STREAM_FAIL, LIVE_STREAM_CLOSED, TRIAL_TIME_OUT, AUDIO_INIT_ERROR
	}

	public AbstractMediaView(Context context) {
		super(context);
	}

	public AbstractMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	abstract void startLink();

	abstract void linkSucces();

	abstract void linkFailed(LinkCameraError error);

	abstract void setRenderPostion(int x, int y, int width, int height);
}
