package com.ad.adas.adasaid.model;

import java.io.Serializable;

/**
 * A device firmware release of one channel, from the deviceinfo list.
 */
public class B1UpInfo implements Serializable {
    private String versionName;
    private int versionCode;
    private String shortInfo;
    private String longInfo;
    private String adasVersion;
    private String channel;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setShortInfo(String shortInfo) {
        this.shortInfo = shortInfo;
    }

    public String getLongInfo() {
        return longInfo;
    }

    public void setLongInfo(String longInfo) {
        this.longInfo = longInfo;
    }

    public String getAdasVersion() {
        return adasVersion;
    }

    public void setAdasVersion(String adasVersion) {
        this.adasVersion = adasVersion;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
