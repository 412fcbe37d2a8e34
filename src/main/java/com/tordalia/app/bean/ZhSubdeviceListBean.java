/*
 * Holds a list of type strings under detail.typeList.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/**
 * 获取子设备列表
 *
 */
public class ZhSubdeviceListBean extends OFBaseBean{
	
	
	public static class Detail{
		public List<String> typeList;
	}
	
	
	public Detail detail;
}
