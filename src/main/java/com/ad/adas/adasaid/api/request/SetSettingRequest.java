package com.ad.adas.adasaid.api.request;

public class SetSettingRequest extends SetRequest {
    public SetSettingRequest(String type, boolean value) {
        super(type, value);
    }
}
