/*
 * Pairs a title string with an int direction and extends nothing.
 */
package com.tordalia.app.bean;

public class MarkObject {
	public String title;
	public int direction;
}
