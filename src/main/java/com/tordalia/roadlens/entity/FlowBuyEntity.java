package com.tordalia.roadlens.entity;

public class FlowBuyEntity {
	public DetailBean detail;

	public static class DetailBean {
	}
}
