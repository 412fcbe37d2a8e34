/*
 * Server reply to a glance consumption, with its detail as a plain string.
 */
package com.tordalia.roadlens.entity;

public class GlanceConsumeEntity extends SuperInfo {
	public String detail;
}
