package com.ad.adas.adasaid.api.response;

public class GetSensitivityResponse extends IntValueResponse {
}
