// Stand-in for the AMap navigation SDK interface (navigation engine not available here): navigation events.
package com.amap.api.navi;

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
import com.autonavi.tbt.TrafficFacilityInfo;

/**
 * The stub AMapNavi only ever calls onInitNaviSuccess, onCalculateRouteSuccess,
 * onCalculateRouteFailure, onStartNavi, both onGetNavigationText, onArriveDestination and
 * onEndEmulatorNavi, so every other callback here stays silent; the SDK also reports location,
 * guidance info and the rest while it navigates.
 */
public interface AMapNaviListener {
	void onInitNaviFailure();

	void onInitNaviSuccess();

	void onStartNavi(int type);

	/** Not every listener of the code has this one. */
	default void onTrafficStatusUpdate() {
	}

	void onLocationChange(AMapNaviLocation location);

	void onGetNavigationText(int type, String text);

	void onGetNavigationText(String text);

	void onEndEmulatorNavi();

	void onArriveDestination();

	void onCalculateRouteSuccess(int[] routeIds);

	void onCalculateRouteFailure(int errorInfo);

	void onReCalculateRouteForYaw();

	void onReCalculateRouteForTrafficJam();

	void onArrivedWayPoint(int index);

	void onGpsOpenStatus(boolean enabled);

	void onNaviInfoUpdate(NaviInfo naviInfo);

	void onNaviInfoUpdated(AMapNaviInfo naviInfo);

	void updateCameraInfo(AMapNaviCameraInfo[] infos);

	void onServiceAreaUpdate(AMapServiceAreaInfo[] infos);

	void showCross(AMapNaviCross cross);

	void hideCross();

	void showModeCross(AMapModelCross cross);

	void hideModeCross();

	void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo);

	void hideLaneInfo();

	void notifyParallelRoad(int parallelRoadType);

	void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info);

	void OnUpdateTrafficFacility(TrafficFacilityInfo info);

	void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos);

	void updateAimlessModeStatistics(AimLessModeStat stat);

	void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info);

	void onPlayRing(int type);
}
