/*
 * A province in the address picker, holding its cities in order.
 */
package com.tordalia.app.ui.dialog.addresspicker;

import java.util.ArrayList;

public class Province extends Area {

	final ArrayList<City> cities = new ArrayList<City>();
}
