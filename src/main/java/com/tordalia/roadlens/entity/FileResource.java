/*
 * One dash-cam file as listed by the server or the device. It is serializable so it can travel in
 * intents, and the Downloadable getters map onto its fields.
 */
package com.tordalia.roadlens.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileResource implements Serializable, Downloadable {
	public String fileCategory;
	/**
	 * Starts empty rather than null, so callers can add to it at once.
	 */
	public ArrayList<FileResource> fullFileResources = new ArrayList<FileResource>();
	public String categoryType;
	public String location;
	public String posLongitude;
	public String posLatitude;
	public String date;
	public String time;
	public boolean isloaction;
	public String eventType;
	public String fileType;
	public String type;
	public String playUrl;
	public String resourceId;
	public String fileName;
	public String bussinessType;
	public String thumbImageUrl;
	public String speed;
	public String altitude;
	public String path;
	public boolean checkStatus;
	public boolean isrecorded;
	public int section;
	public boolean isshot;
	public String fileSize;
	public boolean isfake;

	/**
	 * The Downloadable getters rename fields: id is resourceId, show time and date are time and
	 * date, logo is thumbImageUrl, and download URL is playUrl.
	 */
	public String getId() { return resourceId; }

	public String getType() { return type; }

	public String getFileType() { return fileType; }

	public String getShowTime() { return time; }

	public String getShowDate() { return date; }

	public String getPosLongitude() { return posLongitude; }

	public String getPosLatitude() { return posLatitude; }

	public String getName() { return fileName; }

	public String getLogoSrc() { return thumbImageUrl; }

	public String getEventType() { return eventType; }

	public String getDownloadUrl() { return playUrl; }

	public String getCategoryType() { return categoryType; }

	public String getBussinessType() { return bussinessType; }

	/**
	 * getPath is not part of Downloadable; it returns the path field.
	 */
	public String getPath() { return path; }
}
