package com.tordalia.app.info;

import java.io.Serializable;

public class Series implements Serializable {
	public String imageUrl;
	public String name;
	public String priceRange;
	public String parentName;
	public String iD;
	public String galleryImageCount;
	public String displacement;
	public String level;
}
