/*
 * Response model whose detail holds the door status as an int.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class DoorStatusBean extends OFBaseBean {

	
	public Detail	detail;
	
	public static class Detail {
		public int statusDoors;
	}
}
