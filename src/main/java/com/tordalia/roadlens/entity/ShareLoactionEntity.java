/*
 * Server reply whose detail holds the ranks as one string.
 */
package com.tordalia.roadlens.entity;

public class ShareLoactionEntity extends SuperInfo {
	public DetailBean detail;

	public static class DetailBean {
		public String ranks;
	}
}
