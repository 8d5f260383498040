/*
 * Stand-in for the WeChat SDK, which no registry serves. WeChat Pay is a billing service and is not
 * rebuilt: every pay request comes back to the app's wxapi.WXPayEntryActivity as unpaid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    static final String EXTRA_TYPE = "wxapi_resp_type";
    /** The answer to every pay request: cancelled, so nothing is paid. */
    static final int UNPAID = -2;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            /** A pay request comes back to the app's WXPayEntryActivity, unpaid. */
            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq))
                    return false;
                Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_TYPE, PayResp.TYPE);
                if (!(context instanceof android.app.Activity))
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE)
                    return false;
                PayResp resp = new PayResp();
                resp.errCode = UNPAID;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
