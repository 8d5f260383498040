/*
 * Stand-in for the Baidu map SDK, which no registry serves; a renderer is not rebuilt, so the map
 * draws nothing but keeps what the app puts on it.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    /** What the app put on the map, in order; clear() empties it. */
    public final List<OverlayOptions> overlays = new ArrayList<>();
    public InfoWindow infoWindow;
    public int mapType;
    public boolean trafficEnabled;
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMapClickListener clickListener;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Moves the map; a status without a target or zoom keeps the current one. */
    public void setMapStatus(MapStatusUpdate update) {
        status = new MapStatus(update.status.target != null ? update.status.target : status.target,
                update.status.zoom >= 0 ? update.status.zoom : status.zoom);
        final MapStatus moved = status;
        if (statusListener != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    statusListener.onMapStatusChangeStart(moved);
                    statusListener.onMapStatusChange(moved);
                    statusListener.onMapStatusChangeFinish(moved);
                }
            });
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    /** A tap at a point: a marker there, else a listed place within 50 m, else the bare map. */
    void tap(LatLng point, double metresPerPixel) {
        for (OverlayOptions options : overlays) {
            if (options instanceof MarkerOptions && markerListener != null
                    && com.baidu.mapapi.utils.DistanceUtil.getDistance(((MarkerOptions) options).position, point) < 20 * metresPerPixel) {
                markerListener.onMarkerClick(new Marker((MarkerOptions) options));
                return;
            }
        }
        if (clickListener == null)
            return;
        MapPoi poi = PlaceList.poiNear(point, Math.max(50, 20 * metresPerPixel));
        if (poi != null)
            clickListener.onMapPoiClick(poi);
        else
            clickListener.onMapClick(point);
    }

    /** A drag: the map follows the finger, telling the listener as it goes. */
    void drag(LatLng target, boolean finished) {
        status = new MapStatus(target, status.zoom);
        if (statusListener == null)
            return;
        statusListener.onMapStatusChange(status);
        if (finished)
            statusListener.onMapStatusChangeFinish(status);
    }

    void dragStart() {
        if (statusListener != null)
            statusListener.onMapStatusChangeStart(status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
