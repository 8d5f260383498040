package com.ad.adas.adasaid.api.response;

public class GetEmulateSpeedResponse extends IntValueResponse {
}
