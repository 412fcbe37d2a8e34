/*
 * Plain mutable holder for one demo camera: its cid, name and icon URL, delivered in arrays
 * through DemoCameraListCallback.
 */
package com.taltavik.rvs.viewer.bean;

public class DemoCameraInfo {
	private long cid;
	private String name;
	private String iconUrl;

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
