/*
 * Server reply with the map icon held as one detail string.
 */
package com.tordalia.roadlens.entity;

public class MapIconEntity extends SuperInfo {
	public String detail;
}
