package com.ad.adas.adasaid.api.response;

public class GetRecordDurationResponse extends IntValueResponse {
}
