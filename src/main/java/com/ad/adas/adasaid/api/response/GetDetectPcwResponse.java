package com.ad.adas.adasaid.api.response;

public class GetDetectPcwResponse extends BooleanValueResponse {
}
