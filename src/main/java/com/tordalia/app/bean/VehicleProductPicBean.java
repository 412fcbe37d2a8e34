/*
 * Holds picture strings as detail.picList, a plain ArrayList of Strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class VehicleProductPicBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public ArrayList<String> picList;
	}
}
