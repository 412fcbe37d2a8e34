/*
 * Shows a driving navigation screen between a start and an end coordinate taken from the launching
 * Intent, and reports the task's progress with network posts. onCreate attaches this activity and
 * the speech helper as listeners on the shared navigator, then handleIntent reads the points,
 * relation id and status. The navigator's init callback computes the first route, and any
 * successful calculation starts guidance at once. A later Intent replaces the points and
 * recalculates immediately. Pressing back in the navigation view asks whether the address was
 * reached, posts a close or a status update, and finishes.
 */
package com.tordalia.app.ui.activity.navigation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.apai.xfinder4personal.R;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bdtts.TtsHelper;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * @title 导航信息接收地图界面
 */
public class NavigationReceiveMapActivity extends BaseActivtiy implements AMapNaviListener, AMapNaviViewListener {
	AMapNaviView mAMapNaviView;
	AMapNavi mAMapNavi;
	TtsHelper mTtsManager;
	/**
	 * Passed as the waypoint argument to every route calculation in this class.
	 */
	List<NaviLatLng> mWayPointList;
	/**
	 * Each list holds at most one point. handleIntent and onResume clear and refill them, so route
	 * calls get the latest start and end.
	 */
	List<NaviLatLng> mStartList = new ArrayList<NaviLatLng>();
	List<NaviLatLng> mEndList = new ArrayList<NaviLatLng>();
	private Double mLat;
	private Double mLongitude;
	private Double latitude;
	private Double longitude;
	private NaviLatLng mStartLatlng;
	private NaviLatLng mEndLatlng;
	private String relationId;
	private String status;
	/**
	 * isSend and isOpenNav are set from the status extra. Together with relationId they decide
	 * whether handleIntent posts the start response.
	 */
	private boolean isSend = true;
	/**
	 * Set only by onNewIntent. On first creation the route waits for onInitNaviSuccess, but a
	 * later Intent is routed straight away.
	 */
	private boolean isOnNewIntent = false;
	private boolean isOpenNav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_navi);
		mTtsManager = TtsHelper.getInstance(getApplicationContext());
		mAMapNavi = AMapNavi.getInstance(getApplicationContext());
		// Registering the speech helper on the same navigator sends guidance events to speech
		// output as well as to this activity.
		mAMapNavi.addAMapNaviListener(this);
		mAMapNavi.addAMapNaviListener(mTtsManager);
		mAMapNavi.setEmulatorNaviSpeed(150);
		mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
		// The navigation view needs the activity's lifecycle calls forwarded to it: onCreate here,
		// and onResume, onPause and onDestroy below.
		mAMapNaviView.onCreate(savedInstanceState);
		mAMapNaviView.setAMapNaviViewListener(this);
		handleIntent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		isOnNewIntent = true;
		handleIntent();
	}

	private void handleIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// An absent extra reads as 0, so an Intent with no coordinates yields the point (0,
			// 0).
			mLat = intent.getDoubleExtra("mLat", 0);
			mLongitude = intent.getDoubleExtra("mLongitude", 0);
			latitude = intent.getDoubleExtra("latitude", 0);
			longitude = intent.getDoubleExtra("longitude", 0);
			relationId = intent.getStringExtra("relationId");
			status = intent.getStringExtra("status");
			mStartLatlng = new NaviLatLng(mLat, mLongitude);
			mEndLatlng = new NaviLatLng(latitude, longitude);
			// Only a re-delivered Intent recalculates here. The flag is reset afterwards so that
			// later calls do not recalculate.
			if (isOnNewIntent) {
				mStartList.clear();
				mEndList.clear();
				mStartList.add(mStartLatlng);
				mEndList.add(mEndLatlng);
				mAMapNavi.calculateDriveRoute(mStartList, mEndList, mWayPointList, 0);
				isOnNewIntent = false;
			}
			// "0" or "3" gives isSend true and isOpenNav false. "2" clears isSend and leaves
			// isOpenNav unchanged. "1" sets both to true. Any other value, including null, keeps
			// the previous flags. For example, status "3" with relationId "42" posts the start
			// response, while "1" does not.
			if ("0".equals(status) || "3".equals(status)) {
				isSend = true;
				isOpenNav = false;
			} else if ("2".equals(status)) {
				isSend = false;
			} else if ("1".equals(status)) {
				isSend = true;
				isOpenNav = true;
			}
			if (isSend && !isOpenNav && !TextUtils.isEmpty(relationId)) {
				//respond
				respondNavigateTaskStart(relationId);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAMapNaviView.onResume();
		// onInitNaviSuccess builds the first route from these lists. Each resume replaces them
		// with the current points.
		mStartList.clear();
		mEndList.clear();
		mStartList.add(mStartLatlng);
		mEndList.add(mEndLatlng);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAMapNaviView.onDestroy();
		// Guidance is stopped before the shared navigator instance is destroyed.
		mAMapNavi.stopNavi();
		mAMapNavi.destroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MyApplication.getMInstance().stack.clean();
		mAMapNaviView.onPause();
	}

	/**
	 * Without a start list the route starts from the current position. It is calculated only when
	 * GPS reports ready; otherwise nothing happens.
	 */
	private void noStartCalculate() {
		if (mAMapNavi.isGpsReady()) {
			mAMapNavi.calculateDriveRoute(mEndList, mWayPointList, 0);
		}
	}

	@Override
	public void onInitNaviSuccess() {
		// Route calculation waits for this callback, which signals that the navigator has finished
		// initialising.
		mAMapNavi.calculateDriveRoute(mStartList, mEndList, mWayPointList, 0);
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onGetNavigationText(String s) {
	}

	@Override
	public void onGetNavigationText(int type, String text) {
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
	}

	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onCalculateRouteSuccess(int[] ids) {
		// Runs after every successful calculation, including the one triggered by a new Intent, so
		// guidance restarts on the new route.
		mAMapNavi.startNavi(1);
	}

	@Override
	public void onCalculateRouteFailure(int errorInfo) {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	public void onArrivedWayPoint(int wayID) {
	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {
	}

	@Override
	public void onNaviSetting() {
	}

	@Override
	public void onNaviCancel() {
	}

	/**
	 * Returning true consumes the back press, so the view does not act on it. The positive button
	 * closes the task with destState "1". The negative button posts status "4" for relationId.
	 * Both then finish the activity.
	 */
	@Override
	public boolean onNaviBackClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.please_make_sure_you_have_get_address));
		builder.setTitle(getString(R.string.remind));
		builder.setPositiveButton(getString(R.string.have_get_address), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				NavigateTaskCloseSuccess("1");
				dialog.dismiss();
				NavigationReceiveMapActivity.this.finish();
			}
		});
		builder.setNegativeButton(getString(R.string.have_not_get_address), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				getNavigateTaskUpdateStatus(relationId, "4");
				dialog.dismiss();
				NavigationReceiveMapActivity.this.finish();
			}
		});
		builder.create().show();
		return true;
	}

	@Override
	public void onNaviMapMode(int mode) {
	}

	@Override
	public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
	}

	@Override
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {
	}

	@Override
	public void showCross(AMapNaviCross cross) {
	}

	@Override
	public void hideCross() {
	}

	@Override
	public void showModeCross(AMapModelCross modelCross) {
	}

	@Override
	public void hideModeCross() {
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void notifyParallelRoad(int i) {
	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo trafficFacilityInfo) {
	}

	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] trafficFacilityInfos) {
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviInfo) {
	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
	}

	@Override
	public void hideLaneInfo() {
	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
	}

	@Override
	public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
	}

	@Override
	public void onPlayRing(int i) {
	}

	@Override
	public void onNaviViewLoaded() {
	}

	@Override
	public void onNaviTurnClick() {
	}

	@Override
	public void onNextRoadClick() {
	}

	@Override
	public void onScanViewButtonClick() {
	}

	@Override
	public void onLockMap(boolean bool) {
	}


	/**
	 * Each helper posts through the base activity's netPost with a request name, a body built by
	 * PackagePostData, and OFBaseBean as the response type.
	 */
	private void respondNavigateTaskStart(String mRelationId) {
		netPost("respondNavigateTaskStart", PackagePostData.respondNavigateTaskStart(mRelationId), OFBaseBean.class);
	}

	private void NavigateTaskCloseSuccess(String destState) {
		// Takes relationId from the field, not from a parameter, so it uses the value from the
		// most recent Intent.
		netPost("closeNavigateTask", PackagePostData.closeNavigateTask(relationId, destState), OFBaseBean.class);
	}

	private void getNavigateTaskUpdateStatus(String mRelationId, String serviceStatus) {
		netPost("navigateTaskUpdateStatus", PackagePostData.navigateTaskUpdateStatus(mRelationId, serviceStatus), OFBaseBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		// Only defers to the base class; this screen takes no extra action on any response.
		super.uiSuccess(netMessage);
	}
}
