package com.ad.adas.adasaid.api.request;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The "set" envelope the device reads from request.json:
 * {"msgType":"set","msgData":{"type":...,"value":...}}.
 */
public class SetRequest {
    @JSONField(name = "msgType")
    String msgType = "set";

    @JSONField(name = "msgData")
    Data data;

    public SetRequest(String type, Object value) {
        data = new Data(type, value);
    }

    public String getMsgType() {
        return msgType;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @JSONField(name = "type")
        String type;
        @JSONField(name = "value")
        Object value;

        Data(String type, Object value) {
            this.type = type;
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public Object getValue() {
            return value;
        }
    }
}
