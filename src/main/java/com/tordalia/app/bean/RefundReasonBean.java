package com.tordalia.app.bean;

public class RefundReasonBean {
	public String desc;
	public String isChecked;
}
