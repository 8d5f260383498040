/*
 * Stand-in for the old Alibaba OSS SDK, which no registry serves: uploads go over HTTP to
 * http://<bucket>.<host>/<key> (stubs/hosts points the OSS host at the cloud stand-in).
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public class OSSService {
    private String hostId;
    private TokenGenerator tokens;
    private ClientConfiguration conf = new ClientConfiguration();

    public void setApplicationContext(Context context) {
    }

    public void setGlobalDefaultHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setAuthenticationType(AuthenticationType type) {
    }

    public void setGlobalDefaultTokenGenerator(TokenGenerator tokens) {
        this.tokens = tokens;
    }

    public void setClientConfiguration(ClientConfiguration conf) {
        this.conf = conf;
    }

    public OSSBucket getOssBucket(String name) {
        return new OSSBucket(name, hostId);
    }

    public OSSFile getOssFile(OSSBucket bucket, String key) {
        return new OSSFile(bucket, key, tokens, conf);
    }
}
