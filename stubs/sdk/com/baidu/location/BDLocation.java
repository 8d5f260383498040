/*
 * Stand-in for the Baidu location SDK, which no registry serves: it reports the phone's position
 * from Android's LocationManager, on the main thread, every scan span.
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
