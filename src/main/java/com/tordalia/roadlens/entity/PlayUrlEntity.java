/*
 * Server reply with a play URL as its detail string.
 */
package com.tordalia.roadlens.entity;

public class PlayUrlEntity extends SuperInfo {
	public String detail;
}
