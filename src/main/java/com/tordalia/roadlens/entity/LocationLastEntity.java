/*
 * Server reply with the last location held as one detail string.
 */
package com.tordalia.roadlens.entity;

public class LocationLastEntity extends SuperInfo {
	public String detail;
}
