package com.tordalia.app.ui.activity.shake;

public class ShakeHistoryModel {
	public String userId;
	public String vehicleid;
	public String lpno;
	public String mobile;
	public String idName;
	public String latitude;
	public String longitude;
	public String logoPath;
}
