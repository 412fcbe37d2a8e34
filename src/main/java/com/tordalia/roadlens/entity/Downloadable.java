package com.tordalia.roadlens.entity;

/** A dash-cam file that can be downloaded: what the download task and its records read. */
public interface Downloadable {
	String getId();

	String getType();

	String getFileType();

	String getShowTime();

	String getShowDate();

	String getPosLongitude();

	String getPosLatitude();

	String getName();

	String getLogoSrc();

	String getEventType();

	String getDownloadUrl();

	String getCategoryType();

	String getBussinessType();
}
