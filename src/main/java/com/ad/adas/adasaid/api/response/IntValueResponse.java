package com.ad.adas.adasaid.api.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A request.json reply whose msgData carries a returnCode and a number value.
 */
public class IntValueResponse {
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
        int value;

        public int getReturnCode() {
            return returnCode;
        }

        public void setReturnCode(int returnCode) {
            this.returnCode = returnCode;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
