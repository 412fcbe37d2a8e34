package com.tordalia.roadlens.entity;

import java.util.List;

public class CareyesCycleRecord {
	public List<FileResource> list;
}
