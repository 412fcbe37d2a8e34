/*
 * Plain mutable holder for one stream of a camera: its stream index, width, height and an int
 * quality, listed in the stream array of RvsCameraInfo.
 */
package com.taltavik.rvs.viewer.bean;

public class RvsCameraStreamInfo {
	private int streamIndex;
	private int width;
	private int height;
	private int quality;

	public int getStreamIndex() {
		return streamIndex;
	}

	public void setStreamIndex(int streamIndex) {
		this.streamIndex = streamIndex;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}
}
