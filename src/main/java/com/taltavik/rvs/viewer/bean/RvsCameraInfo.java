/*
 * One camera of a streamer: its index and the streams it offers as RvsCameraStreamInfo entries;
 * StreamerInfo holds an array of these.
 */
package com.taltavik.rvs.viewer.bean;

public class RvsCameraInfo {
	private int cameraIndex;
	private RvsCameraStreamInfo[] cameraStreams;

	public int getCameraIndex() {
		return cameraIndex;
	}

	public void setCameraIndex(int cameraIndex) {
		this.cameraIndex = cameraIndex;
	}

	public RvsCameraStreamInfo[] getCameraStreams() {
		return cameraStreams;
	}

	public void setCameraStreams(RvsCameraStreamInfo[] cameraStreams) {
		this.cameraStreams = cameraStreams;
	}
}
