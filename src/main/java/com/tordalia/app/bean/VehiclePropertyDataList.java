/*
 * Wraps a list of CarInfoBean entries, created empty when the object is built.
 */
package com.tordalia.app.bean;

import java.util.ArrayList;
import java.util.List;

public class VehiclePropertyDataList {
	public List<CarInfoBean> carInfoBeanList = new ArrayList<CarInfoBean>();
}
