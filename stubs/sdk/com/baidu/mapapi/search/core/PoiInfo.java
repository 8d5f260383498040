/*
 * Stand-in for the Baidu search SDK, which no registry serves: it answers from the place list in
 * stubs/places.json, on the main thread.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String uid;
    public String address;
    public LatLng location;
}
