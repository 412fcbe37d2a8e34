package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class GetDeliveryAddressListBean extends OFBaseBean {
	public DetailBean detail;

	public static class AddressInfo {
		public String recipientsName;
		public String recipientsPhone;
		public String locationArea;
		public String detailAddress;
		public String isDefaultAddress;
		public String recId;
	}

	public static class DetailBean {
	}
}
