/*
 * Stand-in for the WeChat SDK, which no registry serves. WeChat Pay is a billing service and is not
 * rebuilt: every pay request comes back to the app's wxapi.WXPayEntryActivity as unpaid.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
