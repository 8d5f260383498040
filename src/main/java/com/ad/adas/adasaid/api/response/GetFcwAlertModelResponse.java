package com.ad.adas.adasaid.api.response;

public class GetFcwAlertModelResponse extends BooleanValueResponse {
}
