package com.tordalia.roadlens.entity;

public class DrviceResourceEntity {
	public DrviceResource detail;
}
