package com.tordalia.roadlens.entity;

public class FlowBuy {
	public String objid;
	public String userId;
	public String localType;
	public String packageName;
	public PriceBean price;
	public String packageId;

	public static class PriceBean {
	}
}
