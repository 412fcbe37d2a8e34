package com.tordalia.roadlens.entity;

public class CareyesUser {
	public String cid;
}
