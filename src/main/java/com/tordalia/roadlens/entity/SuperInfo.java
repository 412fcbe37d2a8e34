/*
 * Base of the server replies: the result and its note, as strings.
 */
package com.tordalia.roadlens.entity;

public class SuperInfo {
	public String resultNote;
	public String result;
}
