package com.tordalia.roadlens.util.download;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tordalia.roadlens.MyApplication;
import com.tordalia.roadlens.entity.FileResource;

import java.io.File;

/**
 * A download (type 0) or upload (type 1) record of a dash-cam file, kept by FileInfoDao. States: download 0 running,
 * 1 waiting, 2 paused, 3 done, 4 failed; upload 6 running, 7 waiting, 8 stopped. The file itself is kept as the JSON
 * of its FileResource.
 */
public class FileInfo implements Comparable<FileInfo> {
	String resourceid;
	int type;
	int state;
	int progress;
	int channel;
	String deviceId;
	String jsonStr;
	String thumbImageUrl;
	String location;
	String date;
	String time;
	String downloadUrl;
	String fileSaveDir;
	String localFileName;
	long addTime;
	boolean hint;

	/** Leaves out the list of the files shown beside it, which can hold the file itself. */
	private static final Gson JSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		public boolean shouldSkipField(FieldAttributes f) {
			return f.getName().equals("fullFileResources");
		}

		public boolean shouldSkipClass(Class<?> c) {
			return false;
		}
	}).create();

	public FileInfo() {
	}

	/** A download record of this file of the device: waiting, saved in the app's roadlens folder. */
	public FileInfo(FileResource r, String deviceId) {
		this(r, deviceId, 0, 1);
	}

	public FileInfo(FileResource r, String deviceId, int type, int state) {
		this.resourceid = r.resourceId;
		this.type = type;
		this.state = state;
		this.deviceId = deviceId;
		this.jsonStr = JSON.toJson(r);
		this.thumbImageUrl = r.thumbImageUrl;
		this.location = r.location;
		this.date = r.date;
		this.time = r.time;
		this.downloadUrl = r.playUrl;
		this.fileSaveDir = defaultSaveDir().getAbsolutePath();
		String name = downloadUrl == null ? "" : lastSegment(downloadUrl);
		if (name.indexOf('.') < 0) {
			name = ("2".equals(r.type) || "2".equals(r.fileType)) ? ".mp4" : ".jpg";
		}
		this.localFileName = resourceid + "_" + name;
		this.addTime = System.currentTimeMillis();
	}

	static String lastSegment(String url) {
		String path = android.net.Uri.parse(url).getLastPathSegment();
		return path == null ? "" : path;
	}

	static File defaultSaveDir() {
		File base = MyApplication.APP_CONTEXT.getExternalFilesDir(null);
		return new File(base == null ? MyApplication.APP_CONTEXT.getFilesDir() : base, "roadlens");
	}

	public FileResource parseJsonStrToFileResource() {
		return JSON.fromJson(jsonStr, FileResource.class);
	}

	/** The upload description of this record's file (the local file and what the server is told of it). */
	public com.tordalia.roadlens.entity.FileInfo parseJsonStrToFile() {
		FileResource r = parseJsonStrToFileResource();
		com.tordalia.roadlens.entity.FileInfo f = new com.tordalia.roadlens.entity.FileInfo();
		f.resourceId = r.resourceId;
		f.fileName = r.fileName;
		f.fileType = TextUtils.isEmpty(r.type) ? r.fileType : r.type;
		f.bussinessType = r.bussinessType;
		f.eventType = r.eventType;
		f.deviceId = deviceId;
		f.fileCreateTime = r.date + " " + r.time;
		f.file = r.path == null ? null : new File(r.path);
		f.posLongitude = r.posLongitude;
		f.posLatitude = r.posLatitude;
		f.location = r.location;
		f.vehicleSpeed = r.speed;
		f.vehicleAltitude = r.altitude;
		return f;
	}

	/** The icon of the row's action button: pause while running, start when paused, delete when failed. */
	public int getStateIconResId() {
		switch (state) {
		case 0:
		case 6:
			return android.R.drawable.ic_media_pause;
		case 2:
		case 8:
			return android.R.drawable.ic_media_play;
		case 4:
			return android.R.drawable.ic_delete;
		default:
			return android.R.drawable.ic_popup_sync;
		}
	}

	/** Oldest queued first. */
	@Override
	public int compareTo(FileInfo another) {
		return addTime < another.addTime ? -1 : (addTime == another.addTime ? 0 : 1);
	}

	public String getResourceid() { return resourceid; }

	public int getType() { return type; }

	public int getState() { return state; }

	public void setState(int state) { this.state = state; }

	public int getProgress() { return progress; }

	public void setProgress(int progress) { this.progress = progress; }

	public int getChannel() { return channel; }

	public void setChannel(int channel) { this.channel = channel; }

	public String getDeviceId() { return deviceId; }

	public String getThumbImageUrl() { return thumbImageUrl; }

	public String getLocation() { return location; }

	public String getDate() { return date; }

	public String getTime() { return time; }

	public String getDownloadUrl() { return downloadUrl; }

	public String getFileSaveDir() { return fileSaveDir; }

	public String getLocalFileName() { return localFileName; }

	public boolean isHint() { return hint; }

	public void setHint(boolean hint) { this.hint = hint; }
}
