/*
 * Stand-in for the Baidu map SDK's route overlay (not served by any registry): it puts the route's
 * line and ends on the map.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.utils.DistanceUtil;

public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap map;
    private DrivingRouteLine line;

    public DrivingRouteOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(DrivingRouteLine line) {
        this.line = line;
    }

    public void addToMap() {
        map.addOverlay(new PolylineOptions().width(4).color(0xFF3A8CFF).points(line.points));
        map.addOverlay(new MarkerOptions().position(line.points.get(0)));
        map.addOverlay(new MarkerOptions().position(line.points.get(line.points.size() - 1)));
    }

    /** Centres the map between the ends, zoomed so the whole route fits. */
    public void zoomToSpan() {
        LatLng a = line.points.get(0), b = line.points.get(line.points.size() - 1);
        double metres = Math.max(DistanceUtil.getDistance(a, b), 100);
        float zoom = (float) Math.max(3, Math.min(20, Math.log(40000000 / metres) / Math.log(2)));
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2)).zoom(zoom).build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
