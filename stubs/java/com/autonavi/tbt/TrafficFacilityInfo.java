// Stand-in for the AMap navigation SDK class (navigation engine not available here): never reported.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
