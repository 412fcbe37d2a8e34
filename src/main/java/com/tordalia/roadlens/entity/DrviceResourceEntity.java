/*
 * Server reply wrapping one resource's exists flag and play URL.
 */
package com.tordalia.roadlens.entity;

public class DrviceResourceEntity extends SuperInfo {
	public DrviceResource detail;
}
