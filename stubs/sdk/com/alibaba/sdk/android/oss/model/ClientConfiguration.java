/*
 * Stand-in for the old Alibaba OSS SDK, which no registry serves: uploads go over HTTP to
 * http://<bucket>.<host>/<key> (stubs/hosts points the OSS host at the cloud stand-in).
 */
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {
    int connectTimeout = 30000;
    int socketTimeout = 30000;

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setMaxConnections(int maxConnections) {
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }
}
