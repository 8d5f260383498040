/*
 * Stand-in for the Baidu search SDK, which no registry serves: it answers from the place list in
 * stubs/places.json, on the main thread.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    String city;
    String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
