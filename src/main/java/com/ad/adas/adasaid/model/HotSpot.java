package com.ad.adas.adasaid.model;

/**
 * The device's Wi-Fi hotspot name and password.
 */
public class HotSpot {
    private String ssid;
    private String password;

    public HotSpot(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }
}
