package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class FirstPageDataBean extends OFBaseBean {
	public DetailBean detail;

	public static class GetLastVehicleExamV1 {
		public String examResultType;
		public String examScore;
		public String carbonEmission;
	}

	public static class GetVehicleRest {
		public String restLicense;
	}

	public static class GetWeatherAndWashIndex {
		public TodayBean today;

		public static class TodayBean {
		}
	}

	public static class DetailBean {
	}
}
