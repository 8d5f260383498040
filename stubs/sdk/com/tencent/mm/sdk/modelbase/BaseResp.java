/*
 * Stand-in for the WeChat SDK, which no registry serves. WeChat Pay is a billing service and is not
 * rebuilt: every pay request comes back to the app's wxapi.WXPayEntryActivity as unpaid.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
