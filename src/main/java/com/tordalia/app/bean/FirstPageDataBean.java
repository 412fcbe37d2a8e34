/*
 * Groups three nested payloads, each with String fields only, under one detail object. The same
 * nested types serve as the detail of GetLastVehicleExamV1Bean, GetVehicleRestBean and
 * GetWeatherAndWashIndexBean, so changing a field here changes those beans too.
 */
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
			public String img;
			public String temp;
			public String washIndex;
		}
	}

	public static class DetailBean {
		public GetWeatherAndWashIndex getWeatherAndWashIndex;
		public GetVehicleRest getVehicleRest;
		public GetLastVehicleExamV1 getLastVehicleExamV1;
	}
}
