package com.ad.adas.adasaid.api.request;

public class SetSensitivityRequest extends SetRequest {
    public SetSensitivityRequest(int value) {
        super(GetRequest.TYPE_SENSITIVITY, value);
    }
}
