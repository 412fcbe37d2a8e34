/*
 * Plain holder for the result of one video read: a timestamp and the length of the data read.
 */
package com.taltavik.rvs.viewer.bean;

public class ReadVideoInfo {
	private long timestamp;
	private long dataLength;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getDataLength() {
		return dataLength;
	}

	public void setDataLength(long dataLength) {
		this.dataLength = dataLength;
	}
}
