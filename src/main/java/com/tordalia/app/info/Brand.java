/*
 * A plain holder of four public strings, with no behaviour.
 */
package com.tordalia.app.info;

public class Brand {
	public String name;
	public String image;
	public String firstLetter;
	public String iD;
}
