package com.tordalia.roadlens.entity;

public class StorageCard {
	public String fileCategory;
}
