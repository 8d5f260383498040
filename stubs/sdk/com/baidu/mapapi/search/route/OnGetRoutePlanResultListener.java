/*
 * Stand-in for the Baidu search SDK, which no registry serves: it answers from the place list in
 * stubs/places.json, on the main thread.
 */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);

    void onGetMassTransitRouteResult(MassTransitRouteResult result);

    void onGetBikingRouteResult(BikingRouteResult result);

    void onGetIndoorRouteResult(IndoorRouteResult result);
}
