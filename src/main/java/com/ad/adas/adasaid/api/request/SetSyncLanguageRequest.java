package com.ad.adas.adasaid.api.request;

public class SetSyncLanguageRequest extends SetRequest {
    public SetSyncLanguageRequest(String value) {
        super(GetRequest.TYPE_LANGUAGE, value);
    }
}
