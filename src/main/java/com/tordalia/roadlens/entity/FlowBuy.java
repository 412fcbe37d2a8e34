/*
 * A package that can be bought: its id, user, price, name, package id, creation time and pay
 * category.
 */
package com.tordalia.roadlens.entity;

import com.tordalia.roadlens.Constants;

import java.io.Serializable;

public class FlowBuy implements Serializable {
	public String objid;
	public String userId;
	public Constants.PayCategory localType;
	public String packageName;
	public String price;
	public String packageId;
	public String createTime;
}
