/*
 * Stand-in for the old Alibaba OSS SDK, which no registry serves: uploads go over HTTP to
 * http://<bucket>.<host>/<key> (stubs/hosts points the OSS host at the cloud stand-in).
 */
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {
    private static final OSSService SERVICE = new OSSService();

    public static OSSService getService() {
        return SERVICE;
    }
}
