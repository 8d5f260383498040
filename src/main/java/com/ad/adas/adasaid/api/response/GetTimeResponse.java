package com.ad.adas.adasaid.api.response;

public class GetTimeResponse extends StringValueResponse {
}
