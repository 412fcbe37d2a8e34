package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class VehBean extends OFBaseBean {
	public int retCode;
	public List<String> vehList;

	public static class VehListBean {
		public int vehGpsStatus;
		public String rescueType;
		public String posLat;
		public String posLon;
		public String angle;
	}
}
