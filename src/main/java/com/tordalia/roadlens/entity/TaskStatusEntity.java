package com.tordalia.roadlens.entity;

public class TaskStatusEntity {
	public String detail;
}
