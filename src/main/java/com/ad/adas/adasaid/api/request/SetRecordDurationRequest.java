package com.ad.adas.adasaid.api.request;

public class SetRecordDurationRequest extends SetRequest {
    public SetRecordDurationRequest(int value) {
        super(GetRequest.TYPE_RECORDDURATION, value);
    }
}
