/*
 * Stand-in for the WeChat SDK, which no registry serves. WeChat Pay is a billing service and is not
 * rebuilt: every pay request comes back to the app's wxapi.WXPayEntryActivity as unpaid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
