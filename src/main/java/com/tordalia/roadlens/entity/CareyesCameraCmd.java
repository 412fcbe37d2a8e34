package com.tordalia.roadlens.entity;

public class CareyesCameraCmd {
	public String task_id;
}
