package com.tordalia.app.info;

import java.io.Serializable;

public class Car implements Serializable {
	public String name;
	public String merchantPrice;
	public String reCommondPrice;
	public String year;
	public String iD;
}
