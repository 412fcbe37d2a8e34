package com.tordalia.roadlens.entity;

public class ShareLoactionEntity {
	public DetailBean detail;

	public static class DetailBean {
	}
}
