/*
 * Plain mutable holder for one recorded file in a listing: its name, start and end times kept as
 * text, an int record type and a long size, delivered in arrays through RecordFileListCallback.
 */
package com.taltavik.rvs.viewer.bean;

public class RecordFileInfo {
	private String fileName;
	private String startTime;
	private String endTime;
	private int recordType;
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

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
