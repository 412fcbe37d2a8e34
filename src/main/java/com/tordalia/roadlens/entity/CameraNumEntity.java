/*
 * SuperInfo subclass whose detail pairs a device id with its camera count.
 */
package com.tordalia.roadlens.entity;

public class CameraNumEntity extends SuperInfo {
	public CameraNumBean detail;

	public static class CameraNumBean {
		public String deviceId;
		public int cameraNum;
	}
}
