/*
 * Lists service types under detail.dataList, each a display name and an id, both Strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class VehicleServiceTypeListBean extends OFBaseBean {
	public DetailBean detail;

	public static class ServiceType {
		public String serviceTypeName;
		public String serviceTypeId;
	}

	public static class DetailBean {
		public List<ServiceType> dataList;
	}
}
