/*
 * Stand-in for the Baidu map SDK, which no registry serves; a renderer is not rebuilt, so the map
 * draws nothing but keeps what the app puts on it.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A named place on the map that a tap hit. */
public class MapPoi {
    private final String name;
    private final LatLng position;

    public MapPoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
