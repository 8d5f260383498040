package com.ad.adas.adasaid.api.request;

import com.ad.adas.adasaid.model.HotSpot;

public class SetWifiRequest extends SetRequest {
    public SetWifiRequest(HotSpot value) {
        super(GetRequest.TYPE_WIFI, value);
    }
}
