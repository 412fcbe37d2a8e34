package com.tordalia.roadlens.entity;

public class UserResourceEntity {
	public DetailBean detail;

	public static class DetailBean {
	}
}
