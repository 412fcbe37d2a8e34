package com.tordalia.roadlens.entity;

public class LocationLastEntity {
	public DetailBean detail;

	public static class DetailBean {
	}
}
