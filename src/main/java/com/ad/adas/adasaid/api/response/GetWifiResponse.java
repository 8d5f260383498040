package com.ad.adas.adasaid.api.response;

public class GetWifiResponse extends StringValueResponse {
}
