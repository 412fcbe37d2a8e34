/*
 * Holds two levels of regions directly in subRegion, with no detail wrapper. Inner entries have a
 * label and a code but no further subRegion.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class RegionBean extends OFBaseBean {
	public List<RegionBean.SubRegionBeanX> subRegion;

	public static class SubRegionBeanX {
		public String label;
		public String code;
		public List<RegionBean.SubRegionBeanX.SubRegionBean> subRegion;

		public static class SubRegionBean {
			public String label;
			public String code;
		}
	}
}
