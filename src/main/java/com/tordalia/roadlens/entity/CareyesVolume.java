package com.tordalia.roadlens.entity;

/** The device's voice prompt volume (get_volume). */
public class CareyesVolume extends CareyesSuperInfo {
	public String volume;
}
