package com.ad.adas.adasaid.api.request;

public class SetVolumeInfoRequest extends SetRequest {
    public SetVolumeInfoRequest(int value) {
        super(GetRequest.TYPE_VOLUME, value);
    }
}
