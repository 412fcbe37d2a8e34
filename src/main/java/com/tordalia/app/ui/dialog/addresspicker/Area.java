package com.tordalia.app.ui.dialog.addresspicker;

/**
 * A named area of the address picker and the areas inside it.
 */
abstract class Area {

	String areaName;
	String areaId;

	public String getAreaName() {
		return areaName;
	}

	public String getAreaId() {
		return areaId;
	}

	@Override
	public String toString() {
		return areaName;
	}
}
