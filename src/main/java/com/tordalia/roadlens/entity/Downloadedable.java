package com.tordalia.roadlens.entity;

import java.io.Serializable;

/** A downloaded file: the record kept in the downloaded table, with its local path and size. */
public interface Downloadedable extends Serializable {
	String getId();

	String getType();

	String getShowTime();

	String getShowDate();

	String getPosLongitude();

	String getPosLatitude();

	String getPath();

	String getName();

	String getLogoSrc();

	String getEventType();

	String getDownloadUrl();

	String getDeviceId();

	String getCategoryType();

	String getBussinessType();

	long getSize();
}
