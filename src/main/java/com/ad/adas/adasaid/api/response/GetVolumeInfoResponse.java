package com.ad.adas.adasaid.api.response;

public class GetVolumeInfoResponse extends StringValueResponse {
}
