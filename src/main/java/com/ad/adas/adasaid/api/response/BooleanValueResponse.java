package com.ad.adas.adasaid.api.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A request.json reply whose msgData carries a returnCode and a true/false value.
 */
public class BooleanValueResponse {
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
        boolean value;

        public int getReturnCode() {
            return returnCode;
        }

        public void setReturnCode(int returnCode) {
            this.returnCode = returnCode;
        }

        public boolean getValue() {
            return value;
        }

        public void setValue(boolean value) {
            this.value = value;
        }
    }
}
