/*
 * Serializable car record that RoadLensActivity passes whole as the "carunit" intent extra.
 */
package com.tordalia.roadlens.entity;

import java.io.Serializable;

public class CarUnit implements Serializable{
	public long cid;
	public String deviceId;
	public String objId;
	public boolean isBind;
	public int tab;
	public Object data;
	public String userId;
	
}
