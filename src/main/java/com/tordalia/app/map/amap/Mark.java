package com.tordalia.app.map.amap;

import android.graphics.Bitmap;

/**
 * One point of a MarkLayer: where it is, how it is drawn (a bitmap, a drawable id or an image
 * URL) and what it stands for. The map code puts the AMap Marker that draws it in its holder.
 */
public class Mark {

	private double lat;
	private double lng;
	private Bitmap icon;
	private int iconRecouse;
	private String time;
	private String title;
	private String id;
	private String imgUrl;
	private String url;
	private String type;
	private int direction;
	private boolean visibility = true;
	private Object data;
	private Object holder;

	public static Mark create(Bitmap icon, double lat, double lng) {
		Mark mark = new Mark();
		mark.icon = icon;
		mark.lat = lat;
		mark.lng = lng;
		return mark;
	}

	public static Mark create(Bitmap icon, double lat, double lng, String time) {
		Mark mark = create(icon, lat, lng);
		mark.time = time;
		return mark;
	}

	public static Mark create(int iconRecouse, double lat, double lng, String time) {
		Mark mark = create(null, lat, lng, time);
		mark.iconRecouse = iconRecouse;
		return mark;
	}

	/** A picture or video taken at the point: its thumbnail, where it plays, and its type. */
	public static Mark create(String imgUrl, double lat, double lng, String url, String type) {
		Mark mark = create(null, lat, lng);
		mark.imgUrl = imgUrl;
		mark.url = url;
		mark.type = type;
		return mark;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public int getIconRecouse() {
		return iconRecouse;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	/** The heading as the server sends it, in degrees ("87.5"); an empty or bad value means 0. */
	public void setDirect(String direct) {
		try {
			direction = (int) Float.parseFloat(direct);
		} catch (Exception e) {
			direction = 0;
		}
	}

	public boolean getVisibility() {
		return visibility;
	}

	public void setVisibility(boolean visibility) {
		this.visibility = visibility;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getHolder() {
		return holder;
	}

	public void setHolder(Object holder) {
		this.holder = holder;
	}
}
