/*
 * Wraps a list of delivery addresses under detail.list.
 */
package com.tordalia.app.bean;

import com.tordalia.app.bean.GetDeliveryAddressListBean.AddressInfo;
import com.tordalia.network.OFBaseBean;
import java.io.Serializable;
import java.util.List;

public class GetDeliveryAddressListBean extends OFBaseBean {
	public DetailBean detail;

	/**
	 * Implements Serializable, so a single entry can be written through Java serialization on its
	 * own. isDefaultAddress is a String, not a boolean, so callers compare its text.
	 */
	public static class AddressInfo implements Serializable {
		public String recipientsName;
		public String recipientsPhone;
		public String locationArea;
		public String detailAddress;
		public String isDefaultAddress;
		public String recId;
	}

	public static class DetailBean {
		public List<AddressInfo> list;
	}
}
