package com.tordalia.roadlens.entity;

public class GlanceConsumeEntity {
	public String detail;
}
