/*
 * Receives the result of a WeChat payment and confirms the order with the backend. The SDK hands
 * the result to onResp through handleIntent, which is called from onCreate and again from
 * onNewIntent when the activity is reused. For a successful payment, AFF sends the order number
 * saved in shared preferences to the server, then updates the status text, the image and a dialog
 * from the JSON reply. For failures the same dialog shows a failure title, and its left button
 * runs AFF again.
 */
package com.ad.adas.adasaid.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.HttpGetting;
import com.ad.adas.adasaid.task.LoadingDialog;
import com.ad.adas.adasaid.utils.MyDialog;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    /**
     * Created in onCreate; onNewIntent expects it to already exist.
     */
    private IWXAPI api;

    private MyDialog myDialog;
    private ImageView imageView;
    private LoadingDialog dialog;
    /**
     * Read from settings in onResp and appended to the confirmation URL by AFF.
     */
    private String outtradeno;

    private TextView title1;
    private TextView title2;
    private TextView title3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_ok);

        title1 = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);
        title3 = (TextView) findViewById(R.id.title3);
        imageView = (ImageView) findViewById(R.id.statusImage);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // The views are looked up before this call because onResp writes to title2 and imageView.
        api.handleIntent(getIntent(), this);

        findViewById(R.id.re_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXPayEntryActivity.this.finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // New dialogs are created for each response, and AFF uses these fields, so AFF can only
        // run after onResp has set them.
        dialog = new LoadingDialog(this);
        myDialog = new MyDialog(this);

        imageView = (ImageView) findViewById(R.id.statusImage);

        myDialog.setNone();
        myDialog.setLeftButtonText("重试");
        // Retry runs the server confirmation again with the same outtradeno.
        myDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.setNone();
                AFF();
            }
        });
        myDialog.setRightButtonText("确定");

        // 5：微信支付结果
        if (resp.getType() == 5) {

            // It is read again for each payment result, so the confirmation uses the order number
            // saved most recently.
            outtradeno = SharedPreferencesUtil.getSetting(this).getString("outtradeno", "");

            // Only codes 0, -1 and -2 are handled; any other code leaves the screen unchanged.
            if (resp.errCode == 0) {
                AFF();
            } else if (resp.errCode == -1) {
                title2.setText("支付失败");
                myDialog.setTitleText("支付失败");
                myDialog.show();
            } else if (resp.errCode == -2) {
                title2.setText("支付失败");
                myDialog.setTitleText("支付失败");
                myDialog.show();
            }
        }
    }

    private void AFF() {
        dialog.show();
        // The host comes from the adas.platform.host system property, with a built-in default;
        // getRequest below receives the result code and the response body.
        new HttpGetting("http://" + System.getProperty("adas.platform.host", "203.0.113.10") + ":8080/Aidriving/watchPayAFF.html?outtradeno=" + outtradeno) {
            @Override
            protected void getRequest(Integer resultCode, String resultContent) {
                // The loading dialog is dismissed before parsing, so it closes on every outcome,
                // including a JSON error.
                dialog.dismiss();
                JSONObject jsonData;
                try {
                    // A null or empty body counts as an unconfirmed order.
                    if (resultContent != null && !resultContent.isEmpty()) {
                        jsonData = new JSONObject(resultContent);
                        // Only a return_code of SUCCESS marks the recharge as done; any other
                        // value shows the server's return_msg, and a missing key throws
                        // JSONException.
                        if (jsonData.getString("return_code").equals("SUCCESS")) {
                            title3.setVisibility(View.GONE);
                            imageView.setImageResource(R.drawable.icon_pay_success);
                            title2.setText("充值成功");
                            myDialog.setTitleText("充值成功");
                            myDialog.show();
                        } else {
                            myDialog.setTitleText(jsonData.getString("return_msg"));
                            myDialog.show();
                        }
                    } else {
                        title2.setText("订单确认失败");
                        myDialog.setShow();
                        myDialog.setTitleText("订单确认失败");
                        myDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure, the exception message becomes the dialog title.
                    myDialog.setTitleText(e.getMessage());
                    myDialog.show();
                }
            }
        };
    }
}
