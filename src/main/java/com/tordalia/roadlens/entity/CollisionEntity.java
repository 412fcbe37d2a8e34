package com.tordalia.roadlens.entity;

public class CollisionEntity {
	public String detail;
}
