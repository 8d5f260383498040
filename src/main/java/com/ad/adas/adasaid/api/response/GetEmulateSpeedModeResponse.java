package com.ad.adas.adasaid.api.response;

public class GetEmulateSpeedModeResponse extends BooleanValueResponse {
}
