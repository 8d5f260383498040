package com.ad.adas.adasaid.api.response;

public class GetPromptAUTOResponse extends BooleanValueResponse {
}
