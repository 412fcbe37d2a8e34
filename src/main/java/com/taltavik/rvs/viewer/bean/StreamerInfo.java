/*
 * What the engine reports about one streamer, as StreamerInfoMgr.getStreamerInfo returns it: its
 * cid, an int streamer type, an SDK version string and one RvsCameraInfo entry per camera.
 */
package com.taltavik.rvs.viewer.bean;

public class StreamerInfo {
	private long cid;
	private int streamerType;
	private String sdkVersion;
	private RvsCameraInfo[] cameraInfo;

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public int getStreamerType() {
		return streamerType;
	}

	public void setStreamerType(int streamerType) {
		this.streamerType = streamerType;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public RvsCameraInfo[] getCameraInfo() {
		return cameraInfo;
	}

	public void setCameraInfo(RvsCameraInfo[] cameraInfo) {
		this.cameraInfo = cameraInfo;
	}
}
