package com.ad.adas.adasaid.api.response;

public class GetCameraHeightResponse extends IntValueResponse {
}
