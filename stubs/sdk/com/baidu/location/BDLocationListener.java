/*
 * Stand-in for the Baidu location SDK, which no registry serves: it reports the phone's position
 * from Android's LocationManager, on the main thread, every scan span.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
