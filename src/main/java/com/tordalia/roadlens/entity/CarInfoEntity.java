/*
 * Server reply with car information held as one detail string.
 */
package com.tordalia.roadlens.entity;

public class CarInfoEntity extends SuperInfo {
	public String detail;
}
