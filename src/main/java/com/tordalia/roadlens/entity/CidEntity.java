/*
 * SuperInfo subclass whose detail pairs a cid, held as a String, with a device id.
 */
package com.tordalia.roadlens.entity;

public class CidEntity extends SuperInfo {
	public CidBean detail;

	public static class CidBean {
		public String cid;
		public String deviceId;
	}
}
