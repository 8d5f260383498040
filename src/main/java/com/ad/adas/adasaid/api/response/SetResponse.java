package com.ad.adas.adasaid.api.response;

public class SetResponse extends StringValueResponse {
}
