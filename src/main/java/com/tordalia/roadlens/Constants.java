package com.tordalia.roadlens;

/**
 * Settings and codes of the dash-cam part. The fragment types are the fragments' class names, so
 * GenericVerticalActivity and evvirel's GenericActivity can both host them.
 */
public final class Constants {

	private Constants() {
	}

	public static final String APP_NAME = "dongfengguanjia";

	/** Where the dash-cam cloud is: the system property roadlens.plant_root, else the app's APP_URL. */
	public static final Environment APP_ROADLENS_ENVIRONMENT = new Environment();

	public static final class Environment {
		public String getPlantRoot() {
			String root = System.getProperty("roadlens.plant_root");
			if (root == null) {
				root = com.tordalia.app.MyApplication.APP_URL;
			}
			return root;
		}
	}

	private static final String FRAGMENT = "com.tordalia.roadlens.fragment.";

	public static final String TYPE_FRAGMENT_VIDEO = FRAGMENT + "VideoFragment";
	public static final String TYPE_FRAGMENT_SURFACEVIEW = FRAGMENT + "SurfaceViewFragment";
	public static final String TYPE_FRAGMENT_PHOTO = FRAGMENT + "AlbumManagerFragment";
	public static final String TYPE_FRAGMENT_DOWNLOADEDLIST = FRAGMENT + "DownloadedListFragment";
	public static final String TYPE_FRAGMENT_DOWN = FRAGMENT + "DownloadFragment";
	public static final String TYPE_FRAGMENT_UPLOAD = FRAGMENT + "UpLoadSetFargment";
	public static final String TYPE_FRAGMENT_RECORDED = FRAGMENT + "RecordedFragment";
	public static final String TYPE_FRAGMENT_SETTING = FRAGMENT + "RoadLensSettingFragment";
	public static final String TYPE_FRAGMENT_CHANGEPASSWORD = FRAGMENT + "RoadLensWifiPwdFragment";
	public static final String TYPE_FRAGMENT_FLUX_BUY_RECORD = FRAGMENT + "RoadLensFluxBuyRecordFragment";
	public static final String TYPE_FRAGMENT_FLUX_BUY_LIST = FRAGMENT + "RoadLensFluxBuyFragment";
	public static final String TYPE_FRAGMENT_FLUX_RECORD = FRAGMENT + "RoadLensFluxRecordFragment";
	public static final String TYPE_FRAGMENT_PAY = FRAGMENT + "RoadLensPayFragment";
	public static final String TYPE_FRAGMENT_GLANCE_PKG = FRAGMENT + "RoadLensGlancePkgFragment";
	public static final String TYPE_FRAGMENT_GLANCE_PKG_RECORD = FRAGMENT + "RoadLensGlancePkgRecordFragment";
	public static final String TYPE_FRAGMENT_TEST_CONFIG = FRAGMENT + "TestConfigFragment";
	public static final String TYPE_FRAGMENT_DAY_FLUX_RECORD = FRAGMENT + "RoadLensDayFluxRecordFragment";
	public static final String TYPE_FRAGMENT_CAREYES_VOLUME = FRAGMENT + "RoadLensCareyesVolumeFragment";
	public static final String TYPE_FRAGMENT_SHORT_PUSH = FRAGMENT + "ShotPushFragment";

	/** Buttons of the live view. */
	public enum BtnCategory {
		BTN_CAMERCA, BTN_SHOT, BTN_SETTING, BTN_PHOTO_MANAGER
	}

	/** What a payment buys: a data-flow package or a "glance" count package. */
	public enum PayCategory {
		PAY_TYPE_FLOW_PKG, PAY_TYPE_GLANCE_PKG
	}

	/** The resource whose address roadlenGetResourceURL gives: "1" a photo, "2" a video. */
	public enum UrlCategory {
		PICTURE("1"), VIDEO("2");

		private final String id;

		UrlCategory(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	/** Categories of downloaded files, stored as categoryType. */
	public enum DownloadedCategoryEnum {
		TYPE_IMAGE("1"), TYPE_VIDEO("2"), TYPE_SHORT_VIDEO("3"), TYPE_SMALL_VIDEO("4"), TYPE_STOP_SHOT("5");

		private final String id;

		DownloadedCategoryEnum(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
