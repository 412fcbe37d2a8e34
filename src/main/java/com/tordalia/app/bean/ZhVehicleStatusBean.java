/*
 * Carries a single int status value under detail.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

/**
 * 获取车辆状态
 *
 */
public class ZhVehicleStatusBean extends OFBaseBean{
	
	public static class Detail{
		public int status;

	}
	 
	public Detail detail;
}
