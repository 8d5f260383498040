/*
 * Stand-in for the Baidu map SDK, which no registry serves; a renderer is not rebuilt, so the map
 * draws nothing but keeps what the app puts on it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** A plain view over a BaiduMap: taps and drags reach the map, nothing is drawn. */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap();
    private float downX;
    private float downY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Web-Mercator scale at the map's zoom: 256 px span the world at zoom 0. */
    private double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, map.getMapStatus().zoom));
    }

    private LatLng at(float x, float y, LatLng centre) {
        double d = degreesPerPixel();
        return new LatLng(centre.latitude - (y - getHeight() / 2f) * d, centre.longitude + (x - getWidth() / 2f) * d);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LatLng centre = map.getMapStatus().target;
        double d = degreesPerPixel();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                boolean up = event.getAction() == MotionEvent.ACTION_UP;
                if (!dragging && Math.abs(dx) + Math.abs(dy) > 10) {
                    dragging = true;
                    map.dragStart();
                }
                if (dragging) {
                    map.drag(new LatLng(centre.latitude + dy * d, centre.longitude - dx * d), up);
                    downX = event.getX();
                    downY = event.getY();
                } else if (up) {
                    map.tap(at(event.getX(), event.getY(), centre), d * 111000);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
