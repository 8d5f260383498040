package com.ad.adas.adasaid.api.response;

public class GetDeveloperModeResponse extends BooleanValueResponse {
}
