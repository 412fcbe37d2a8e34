/*
 * A city in the address picker, holding its counties in order.
 */
package com.tordalia.app.ui.dialog.addresspicker;

import java.util.ArrayList;

public class City extends Area {

	final ArrayList<County> counties = new ArrayList<County>();
}
