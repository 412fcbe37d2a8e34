/*
 * Finds the point on a polyline that lies closest to a given point, treating latitude and
 * longitude as plain planar coordinates. The LatLng overload turns the shape into DPoints, with
 * latitude as x and longitude as y. It then delegates to the DPoint overload, which walks
 * consecutive segments and keeps the nearest point that pointToSegDist reports.
 */
package com.tordalia.app.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;
import com.autonavi.amap.mapcore.DPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 空间关系计算
 * 
 */
public class SpatialRelationUtil {
	
	/**
	 * Returns null for a null or empty shape or a null point. An exact vertex match returns that
	 * vertex index at once. Otherwise the delegated result is converted back, with x as latitude
	 * and y as longitude.
	 */
	public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> shape, LatLng point) {
        if (null != shape && null != point) {
            if (shape.size() == 0) {
                return null;
            }

            List<DPoint> latlonShape = new ArrayList<DPoint>();
            int index = 0;
            for (LatLng shapePoint : shape) {
                latlonShape.add(new DPoint(shapePoint.latitude, shapePoint.longitude));
                if (shapePoint.equals(point)) {
                    return new Pair<Integer, LatLng>(index, point);
                }
                index++;
            }
            Pair<Integer, DPoint> pair = calShortestDistancePoint(latlonShape, new DPoint(point.latitude, point.longitude));
            if (null != pair) {
                return new Pair<Integer, LatLng>(pair.first, new LatLng(pair.second.x, pair.second.y));
            }
        }
        return null;
    }

    /**
     * 计算形状中距离点的最短距离点
     * 
     * @param shape
     * @param point
     * @return
     */
    public static Pair<Integer, DPoint> calShortestDistancePoint(List<DPoint> shape, DPoint point) {
        // Fewer than two points form no segment, so the result is null. A returned index is the
        // start vertex of the closest segment, or the matched vertex on an exact hit.
        if (shape.size() < 2) {
            return null;
        }
        Pair<Integer, DPoint> shortest = null;

        double shortestDis = 0;
        DPoint pre = null;
        for (int i = 0; i < shape.size() - 1; i++) {
            if (i == 0) {
                pre = shape.get(i);
                // Only the first vertex is checked here, because every later vertex is checked as
                // next.
                if (pre.equals(point)) {
                    return new Pair<Integer, DPoint>(i, point);
                }
            }

            DPoint next = shape.get(i + 1);
            if (next.equals(point)) {
                return new Pair<Integer, DPoint>(i+1, point);
            }
            Pair<Double, DPoint> diffPair = pointToSegDist(point.x, point.y, pre.x, pre.y, next.x, next.y);
            if (null == shortest) {
                shortestDis = diffPair.first;
                shortest = new Pair<Integer, DPoint>(i, diffPair.second);
            } else {
                // The strict comparison keeps the earliest segment when two distances tie.
                if (shortestDis > diffPair.first) {
                    shortestDis = diffPair.first;
                    shortest = new Pair<Integer, DPoint>(i, diffPair.second);
                }
            }
            pre = next;
        }
        return shortest;
    }

    private static Pair<Double, DPoint> pointToSegDist(double x, double y, double x1, double y1, double x2, double y2) {

        // Compute the dot product AB dot AC
        double dx = x2 - x1;
        double dy = y2 - y1;
        double dx1 = x - x1;
        double dy1 = y - y1;
        double d1 = dx * dx1 + dy * dy1;
        // When the projection falls at or before A, A is nearest. A zero-length segment gives d1
        // of 0 and returns here, so magnitude is never zero below.
        if (d1 <= 0) {
            return new Pair<Double, DPoint>(Math.sqrt(dx1 * dx1 + dy1 * dy1), new DPoint(x1, y1));
        }
        double dx2 = x - x2;
        double dy2 = y - y2;
        // Compute the dot product AB dot BC
        double d2 = dx * dx2 + dy * dy2;
        if (d2 >= 0) {
            return new Pair<Double, DPoint>(Math.sqrt(dx2 * dx2 + dy2 * dy2), new DPoint(x2, y2));
        }
        double magnitude = dx * dx + dy * dy;
        // For example, with A(0,0), B(2,0) and P(1,1): d1=2, d2=-2 and u=0.5, which gives the foot
        // (1,0) at distance 1.
        double u = d1 / magnitude;
        double ix = x1 + u * dx;
        double iy = y1 + u * dy;
        dx1 = x - ix;
        dy1 = iy - y;
        double distance = Math.sqrt(dx1 * dx1 + dy1 * dy1);
        return new Pair<Double, DPoint>(distance, new DPoint(ix, iy));
    }

}
