/*
 * Server reply whose detail carries the advert list as one string.
 */
package com.tordalia.roadlens.entity;

public class AdEntity extends SuperInfo {
	public DetailBean detail;

	public static class DetailBean {
		public String advertList;
	}
}
