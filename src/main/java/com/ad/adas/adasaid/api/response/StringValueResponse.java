package com.ad.adas.adasaid.api.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A request.json reply whose msgData carries a returnCode and a text (JSON text for structured values) value.
 */
public class StringValueResponse {
    @JSONField(name = "msgData")
    Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        int returnCode;
        String value;

        public int getReturnCode() {
            return returnCode;
        }

        public void setReturnCode(int returnCode) {
            this.returnCode = returnCode;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
