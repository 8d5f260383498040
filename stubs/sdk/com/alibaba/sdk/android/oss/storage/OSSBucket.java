/*
 * Stand-in for the old Alibaba OSS SDK, which no registry serves: uploads go over HTTP to
 * http://<bucket>.<host>/<key> (stubs/hosts points the OSS host at the cloud stand-in).
 */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.AccessControlList;

public class OSSBucket {
    final String name;
    String hostId;

    public OSSBucket(String name, String hostId) {
        this.name = name;
        this.hostId = hostId;
    }

    public void setBucketACL(AccessControlList acl) {
    }

    public void setBucketHostId(String hostId) {
        this.hostId = hostId;
    }
}
