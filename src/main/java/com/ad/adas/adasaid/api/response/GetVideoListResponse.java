package com.ad.adas.adasaid.api.response;

public class GetVideoListResponse extends StringValueResponse {
}
