/*
 * Stand-in for the WeChat SDK, which no registry serves. WeChat Pay is a billing service and is not
 * rebuilt: every pay request comes back to the app's wxapi.WXPayEntryActivity as unpaid.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** The answer to a pay request (type 5). */
public class PayResp extends BaseResp {
    public static final int TYPE = 5;

    @Override
    public int getType() {
        return TYPE;
    }
}
