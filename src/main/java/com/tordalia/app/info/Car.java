package com.tordalia.app.info;

public class Car {
	public String name;
	public String merchantPrice;
	public String reCommondPrice;
	public String year;
	public String iD;
}
