package com.ad.adas.adasaid.api.request;

public class SetSyncTimeRequest extends SetRequest {
    public SetSyncTimeRequest(String value) {
        super(GetRequest.TYPE_SYNCTIME, value);
    }
}
