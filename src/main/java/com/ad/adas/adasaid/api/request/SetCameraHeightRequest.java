package com.ad.adas.adasaid.api.request;

public class SetCameraHeightRequest extends SetRequest {
    public SetCameraHeightRequest(int value) {
        super(GetRequest.TYPE_CAMERAHEIGHT, value);
    }
}
