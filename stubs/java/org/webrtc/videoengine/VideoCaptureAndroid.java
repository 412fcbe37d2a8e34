// Stand-in for WebRTC's org.webrtc.videoengine.VideoCaptureAndroid (native video engine not served): the running
// capture that forwards camera frames to the engine; the plain engine starts none, so there is no instance.
package org.webrtc.videoengine;

import android.hardware.Camera;

public class VideoCaptureAndroid {
	public static VideoCaptureAndroid getInstance() {
		return null;
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
	}
}
