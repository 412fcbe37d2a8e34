/*
 * Holds a list of serviceId and attributeValue string pairs under detail.serviceAttrList.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class GetMsgRemindBean extends OFBaseBean {
	public DetailBean detail;

	public static class ServiceAttr {
		public String serviceId;
		public String attributeValue;
	}

	public static class DetailBean {
		public ArrayList<GetMsgRemindBean.ServiceAttr> serviceAttrList;
	}
}
