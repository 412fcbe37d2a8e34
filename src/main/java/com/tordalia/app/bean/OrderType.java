/*
 * Holds two int ids and a num string.
 */
package com.tordalia.app.bean;

public class OrderType {
	public int nameId;
	public int imageId;
	public String num;

	public OrderType() {
	}

	/**
	 * The parameter order is imageId, then nameId, the reverse of the field declarations.
	 */
	public OrderType(int imageId, int nameId, String num) {
		this.imageId = imageId;
		this.nameId = nameId;
		this.num = num;
	}
}
