/*
 * Reuses FirstPageDataBean.GetWeatherAndWashIndex as detail, so today's fields come from that
 * nested type.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class GetWeatherAndWashIndexBean extends OFBaseBean {
	public FirstPageDataBean.GetWeatherAndWashIndex detail;
}
