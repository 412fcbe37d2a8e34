/*
 * Fields of one dash-cam file: its local file and thumbnail, location, speed, altitude, MD5 and
 * event ids. It is a plain holder with no logic.
 */
package com.tordalia.roadlens.entity;

import java.io.File;

public class FileInfo {
	public String resourceId;
	public String fileName;
	public String fileType;
	public String bussinessType;
	public String eventType;
	public String deviceId;
	public String fileCreateTime;
	public String memo;
	public File file;
	public File thumbImageFile;
	public String posLongitude;
	public String posLatitude;
	public String location;
	public String vehicleSpeed;
	public String vehicleAltitude;
	public String md5;
	public String requestId;
	public String deviceEventId;
}
