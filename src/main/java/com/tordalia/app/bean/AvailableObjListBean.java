package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import com.tordalia.oxygen.bean.CarInfo;
import java.util.ArrayList;
import java.util.List;

public class AvailableObjListBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public ArrayList<CarInfo> privateList;
		public int hasPrivate;
	}
}
