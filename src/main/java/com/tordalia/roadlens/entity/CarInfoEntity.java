package com.tordalia.roadlens.entity;

public class CarInfoEntity {
	public String detail;
}
