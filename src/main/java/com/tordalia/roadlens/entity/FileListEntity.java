package com.tordalia.roadlens.entity;

public class FileListEntity {
	public String detail;
}
