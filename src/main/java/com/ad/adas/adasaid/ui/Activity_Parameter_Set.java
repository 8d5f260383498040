/*
 * Sends the brake switch and distance to the device as one JSON body, only after a Wi-Fi check
 * passes; the answer is reported only as a toast, and nothing is loaded from the device when the
 * screen opens.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.retrofitapi.ApiClient;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.ad.adas.adasaid.widget.MySwitch;
import com.ad.adas.adasaid.widget.PreferenceEdit;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The device's brake-system parameters: whether it brakes and at what distance, sent with
 * updateBreakCfg.
 */
public class Activity_Parameter_Set extends Activity implements View.OnClickListener {
    private MySwitch brakeEnable;
    private PreferenceEdit brakeDistance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameter_set);
        brakeEnable = (MySwitch) findViewById(R.id.brake_enable);
        brakeDistance = (PreferenceEdit) findViewById(R.id.brake_distance);
        findViewById(R.id.re_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.btn_save:
                // Element 1 of the array from isWifiEnabled decides; when it is false, save does
                // nothing further here.
                if (!NewWorkUtil.isWifiEnabled(this, false, true)[1])
                    break;
                JSONObject cfg = new JSONObject();
                try {
                    // The body holds enable and distance; a put failure is only logged, so the
                    // request still goes out with whatever keys were added.
                    cfg.put("enable", brakeEnable.getChecked());
                    cfg.put("distance", brakeDistance.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // enqueue returns at once; on Android, Retrofit delivers the callbacks on the main
                // thread, so they can show toasts.
                ApiClient.getClient().brakeSystem(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        cfg.toString())).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Success means only an HTTP 2xx status; the body is not read.
                        ToastUtil.showMessage(Activity_Parameter_Set.this,
                                getString(response.isSuccessful() ? R.string.seting_ok : R.string.seting_error));
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Any transport failure, not only a timeout, shows the timeout message.
                        ToastUtil.showMessage(Activity_Parameter_Set.this, getString(R.string.network_timeout));
                    }
                });
                break;
            default:
                break;
        }
    }
}
