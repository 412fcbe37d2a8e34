/*
 * Server reply to a share request, with its detail as a plain string.
 */
package com.tordalia.roadlens.entity;

public class ShareEntity extends SuperInfo {
	public String detail;
}
