package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class NewGoodsOrder extends OFBaseBean {
	public StartPaymentBean.DetailBean detail;
}
