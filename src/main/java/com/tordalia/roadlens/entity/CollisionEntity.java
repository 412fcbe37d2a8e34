/*
 * Server reply whose detail lists hit events, each with its pictures and videos.
 */
package com.tordalia.roadlens.entity;

public class CollisionEntity extends SuperInfo {
	public DetailBean detail;

	public static class DetailBean {
		public java.util.List<HitEvent> hitEvents;
	}
}
