/*
 * A plain pair of strings, type and img, with no base class.
 */
package com.tordalia.app.bean;

public class SceneImgBean {
	public String type;
	public String img;
}
