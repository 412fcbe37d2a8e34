/*
 * Plain mutable holder for one cloud file: its name, a start time kept as text, an int duration
 * and a long size, delivered in arrays through CloudFileListCallback.
 */
package com.taltavik.rvs.viewer.bean;

public class CloudFileInfo {
	private String fileName;
	private String startTime;
	private int duration;
	private long fileSize;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
