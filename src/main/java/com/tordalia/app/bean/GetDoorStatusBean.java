/*
 * Response model whose detail holds the door status as a string.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class GetDoorStatusBean extends OFBaseBean {

	public DetailEntity	detail;

	public static class DetailEntity {
		public String	statusDoors;
	}

}
