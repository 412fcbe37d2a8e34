package com.tordalia.roadlens.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileResource implements Serializable {
	public String fileCategory;
	public ArrayList<FileResource> fullFileResources;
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
	public String isrecorded;
	public String section;
	public String isshot;
	public String fileSize;
	public boolean isfake;
}
