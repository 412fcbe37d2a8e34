package com.tordalia.roadlens.entity;

public class MapIconEntity {
	public String detail;
}
