package com.tordalia.roadlens.entity;

public class ShareEntity {
	public DetailBean detail;

	public static class DetailBean {
	}
}
