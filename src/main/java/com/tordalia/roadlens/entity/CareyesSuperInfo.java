/*
 * Base of the device replies: a code, which the volume screen reads as success when it is "0", and
 * desc.
 */
package com.tordalia.roadlens.entity;

public class CareyesSuperInfo {
	public String code;
	public String desc;
}
