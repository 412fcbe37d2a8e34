// Stand-in for WebRTC's org.webrtc.videoengine.ViERenderer (native video engine not served): plain surfaces for the
// local preview and the remote video; no engine draws into them.
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {
	public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
		return new SurfaceView(context);
	}

	public static SurfaceView CreateLocalRenderer(Context context) {
		return new SurfaceView(context);
	}
}
