/*
 * Server reply to a camera command, with its detail as a plain string.
 */
package com.tordalia.roadlens.entity;

public class CameraCmdEntity extends SuperInfo {
	public String detail;
}
