/*
 * Stand-in for the Baidu search SDK, which no registry serves: it answers from the place list in
 * stubs/places.json, on the main thread.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    PlaceList.Place place;

    public String getName() {
        return place.name;
    }

    public String getAddress() {
        return place.address;
    }

    public String getTelephone() {
        return place.phone;
    }

    public String getTag() {
        return place.tag;
    }

    public String getUid() {
        return place.uid;
    }

    public LatLng getLocation() {
        return place.location;
    }
}
