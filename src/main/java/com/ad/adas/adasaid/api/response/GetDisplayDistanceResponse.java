package com.ad.adas.adasaid.api.response;

public class GetDisplayDistanceResponse extends BooleanValueResponse {
}
