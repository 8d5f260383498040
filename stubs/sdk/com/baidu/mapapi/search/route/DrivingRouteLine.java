/*
 * Stand-in for the Baidu search SDK, which no registry serves: it answers from the place list in
 * stubs/places.json, on the main thread.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** A route as the straight line between its ends. */
public class DrivingRouteLine {
    public final List<LatLng> points;
    public final DrivingRoutePlanOption.DrivingPolicy policy;
    private final int distance;

    DrivingRouteLine(List<LatLng> points, int distance, DrivingRoutePlanOption.DrivingPolicy policy) {
        this.points = points;
        this.distance = distance;
        this.policy = policy;
    }

    public int getDistance() {
        return distance;
    }
}
