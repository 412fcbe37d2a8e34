package com.tordalia.roadlens.entity;

public class PlayUrlEntity {
	public String detail;
}
