/*
 * One hit event: its time, its picture and video lists, and their counts as strings.
 */
package com.tordalia.roadlens.entity;

import java.util.List;

public class HitEvent {
	public List<FileResource> picList;
	public List<FileResource> videoList;
	public String eventTime;
	public String picNum;
	public String videoNum;
}
