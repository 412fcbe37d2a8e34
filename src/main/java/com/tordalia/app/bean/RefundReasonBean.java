/*
 * Holds a desc, a name and an isChecked flag and extends nothing. The constructor takes desc
 * first.
 */
package com.tordalia.app.bean;

public class RefundReasonBean {
	public String desc;
	public boolean isChecked;
	public String name;

	public RefundReasonBean() {
	}

	public RefundReasonBean(String desc, boolean isChecked, String name) {
		this.desc = desc;
		this.isChecked = isChecked;
		this.name = name;
	}
}
