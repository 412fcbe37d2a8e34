package com.tordalia.app;

/**
 * App-wide values.
 */
public class Constants {

	/** page size sent as onePageNum */
	public static final int OnePageNum = 10;
	/** a page shorter than this is the last one */
	public static final int PageNum = 10;

	/** powerType of a pure electric car; any other value but POWERBOTH is a fuel car */
	public static final int POWER = 1;
	/** powerType of a hybrid car */
	public static final int POWERBOTH = 2;

	/** size of the crop box, set before ClipPictureActivity starts */
	public static int clipViewWeight = 200;
	public static int clipViewHeight = 100;

	public static final String CompanyPhone = "4000000000";

	public static final String baiDuAppId = "YOUR_BAIDU_APP_ID";
	public static final String baiDuApiKey = "YOUR_BAIDU_API_KEY";
	public static final String baiDuSecretKey = "YOUR_BAIDU_SECRET_KEY";

	/** true sends the rescue (SOS) cases to the test service: setting "ddsos.debug" */
	public static boolean getDDSOSDebugModel() {
		return Boolean.parseBoolean(System.getProperty("ddsos.debug", "false"));
	}

	/** display name of a powerType */
	public static String getName(int powerType) {
		if (powerType == POWER) {
			return "纯电动";
		} else if (powerType == POWERBOTH) {
			return "混合动力";
		}
		return "燃油";
	}

	/** display name of a motorLayout code: 1 front, 2 rear, 3 front and rear */
	public static String getMotorLayout(String motorLayout) {
		if ("1".equals(motorLayout)) {
			return "前置";
		} else if ("2".equals(motorLayout)) {
			return "后置";
		} else if ("3".equals(motorLayout)) {
			return "前置+后置";
		}
		return motorLayout;
	}
}
