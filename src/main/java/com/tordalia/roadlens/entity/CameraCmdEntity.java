package com.tordalia.roadlens.entity;

public class CameraCmdEntity {
	public String detail;
}
