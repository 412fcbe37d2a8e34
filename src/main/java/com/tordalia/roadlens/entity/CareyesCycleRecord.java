/*
 * Device reply carrying a list of file resources besides its code and description.
 */
package com.tordalia.roadlens.entity;

import java.util.ArrayList;

import java.util.List;

public class CareyesCycleRecord extends CareyesSuperInfo {
	public ArrayList<FileResource> list;
}
