// Stand-in for the native audio/video streamer com.ixlerex.media.AVStreamer (JNI library not served): keeps its
// streaming state; it encodes and sends nothing.
package com.ixlerex.media;

public class AVStreamer {
	private static AVStreamer sInstance;
	private boolean mStreaming;

	public static synchronized AVStreamer getInstance() {
		if (sInstance == null) {
			sInstance = new AVStreamer();
		}
		return sInstance;
	}

	public void setVideoParam(int width, int height, int fps, int bitrate) {
	}

	public void create() {
	}

	public void setVideoNaluHandler(long handler) {
	}

	public void setAudioPcmHandler(long handler) {
	}

	public void start() {
		mStreaming = true;
	}

	public void stop() {
		mStreaming = false;
	}

	public boolean isStreaming() {
		return mStreaming;
	}

	public void ProvideCameraFrame(int width, int height, int rotation, byte[] yuvData) {
	}
}
