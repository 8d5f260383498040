/*
 * Carries one saved place as a name and two coordinates, filled through setters; until set, name
 * is null and latitude and lonPoint are 0.0.
 */
package com.ad.adas.adasaid.navigation;

/**
 * A place kept in the history or favourites table.
 */
public class MyPoiInfo {
    private String name;
    private double latitude;
    private double lonPoint;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLonPoint() {
        return lonPoint;
    }

    public void setLonPoint(double lonPoint) {
        this.lonPoint = lonPoint;
    }
}
