// Stand-in for the AMap navigation SDK class (navigation engine not available here): never reported.
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
