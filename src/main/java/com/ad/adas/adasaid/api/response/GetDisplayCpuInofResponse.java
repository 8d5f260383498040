package com.ad.adas.adasaid.api.response;

public class GetDisplayCpuInofResponse extends BooleanValueResponse {
}
