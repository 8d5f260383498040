/*
 * Stand-in for the old Alibaba OSS SDK, which no registry serves: uploads go over HTTP to
 * http://<bucket>.<host>/<key> (stubs/hosts points the OSS host at the cloud stand-in).
 */
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
    private final OSSResponseInfo info;

    public OSSException(int status, String message) {
        super(message);
        info = new OSSResponseInfo(status, message);
    }

    public OSSResponseInfo getOssRespInfo() {
        return info;
    }

    public static class OSSResponseInfo {
        private final int status;
        private final String message;

        OSSResponseInfo(int status, String message) {
            this.status = status;
            this.message = message;
        }

        public int getStatusCode() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }
}
