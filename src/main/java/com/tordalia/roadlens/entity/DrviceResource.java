/*
 * A resource's exists flag, kept as a string, and its play URL.
 */
package com.tordalia.roadlens.entity;

public class DrviceResource {
	public String exists;
	public String playUrl;
}
