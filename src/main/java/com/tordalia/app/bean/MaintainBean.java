/*
 * Holds a vehicle list plus lpno and currentMiles under detail. Each Maintain keeps the days and
 * miles left as strings, a vendorName, and two objects that each hold a package detail list.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class MaintainBean extends OFBaseBean {
	public DetailBean detail;

	public static class Maintain {
		public String maintainDaysLeft;
		public String maintainMilesLeft;
		public String vendorName;
		public LastMaintainItemBean lastMaintainItem;
		public MaintainItemBean maintainItem;

		/**
		 * LastMaintainItemBean and MaintainItemBean have the same shape but are separate types, so
		 * neither can be assigned to the other's field.
		 */
		public static class LastMaintainItemBean {
			public ArrayList<String> packageDetail;
		}

		public static class MaintainItemBean {
			public ArrayList<String> packageDetail;
		}
	}

	public static class DetailBean {
		public ArrayList<MaintainBean.Maintain> vehicleList;
		public String lpno;
		public String currentMiles;
	}
}
