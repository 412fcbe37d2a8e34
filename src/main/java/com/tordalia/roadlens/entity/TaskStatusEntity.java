/*
 * Server reply with a task status as its detail string.
 */
package com.tordalia.roadlens.entity;

public class TaskStatusEntity extends SuperInfo {
	public String detail;
}
