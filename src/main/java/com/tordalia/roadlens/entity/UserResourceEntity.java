/*
 * Server reply with user resources as one detail string.
 */
package com.tordalia.roadlens.entity;

public class UserResourceEntity extends SuperInfo {
	public String detail;
}
