/*
 * Stand-in for the WeChat SDK, which no registry serves. WeChat Pay is a billing service and is not
 * rebuilt: every pay request comes back to the app's wxapi.WXPayEntryActivity as unpaid.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
