/*
 * Plain pair of name and value strings, not an OFBaseBean response.
 */
package com.tordalia.app.bean;

public class CarInfoBean {
	public String name;

	public String value;

}
