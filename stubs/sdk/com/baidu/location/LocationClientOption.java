/*
 * Stand-in for the Baidu location SDK, which no registry serves: it reports the phone's position
 * from Android's LocationManager, on the main thread, every scan span.
 */
package com.baidu.location;

public class LocationClientOption {
    public static final int NetWorkFirst = 2;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setPriority(int priority) {
    }

    public void setProdName(String prodName) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
