package com.ad.adas.adasaid.api.response;

public class GetDisplayCarFrameResponse extends BooleanValueResponse {
}
