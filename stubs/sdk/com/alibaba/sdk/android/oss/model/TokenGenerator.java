/*
 * Stand-in for the old Alibaba OSS SDK, which no registry serves: uploads go over HTTP to
 * http://<bucket>.<host>/<key> (stubs/hosts points the OSS host at the cloud stand-in).
 */
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {
    String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource);
}
