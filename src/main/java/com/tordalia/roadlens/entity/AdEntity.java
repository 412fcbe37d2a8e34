package com.tordalia.roadlens.entity;

public class AdEntity {
	public DetailBean detail;

	public static class DetailBean {
	}
}
