/*
 * Device reply to a camera command: code, description and task id.
 */
package com.tordalia.roadlens.entity;

public class CareyesCameraCmd extends CareyesSuperInfo {
	public String task_id;
}
