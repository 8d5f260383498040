package com.ad.adas.adasaid.api.response;

public class GetPromptResponse extends IntValueResponse {
}
