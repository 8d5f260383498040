package com.ad.adas.adasaid.api.response;

public class GetDisplayDetectTimeResponse extends BooleanValueResponse {
}
