package com.tordalia.oxygen.interf;

import com.tordalia.oxygen.bean.CarInfo;

/**
 * Told which car was picked in the action bar's car folder.
 */
public interface IActionBarCarItem {
	public void actionCarItem(CarInfo carInfo);
}
