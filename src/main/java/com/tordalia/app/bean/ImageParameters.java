package com.tordalia.app.bean;

public class ImageParameters {
	public String mIsPortrait;
	public String mDisplayOrientation;
	public String mLayoutOrientation;
}
