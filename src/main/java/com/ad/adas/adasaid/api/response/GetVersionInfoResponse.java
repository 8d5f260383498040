package com.ad.adas.adasaid.api.response;

public class GetVersionInfoResponse extends StringValueResponse {
}
