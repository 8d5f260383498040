/*
 * Stand-in for the Baidu map SDK, which no registry serves; a renderer is not rebuilt, so the map
 * draws nothing but keeps what the app puts on it.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
