/*
 * Settings screen for the device hotspot's SSID and password. It first shows values cached in the
 * "aidriving" preferences, then runs a TASK_GET load that asks the device for its current pair,
 * parses it and marks whether the SSID names a GPRS type. onGetAsyncLoadDataCompleted then shows
 * and caches the result. A text watcher keeps the SSID prefixed and shows the save button only for
 * a valid, changed pair. Saving runs TASK_SET and caches the pair when the device returns code 0.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.request.SetWifiRequest;
import com.ad.adas.adasaid.api.response.GetWifiResponse;
import com.ad.adas.adasaid.api.response.SetResponse;
import com.ad.adas.adasaid.model.HotSpot;
import com.ad.adas.adasaid.task.LoadDataAsyncTaskEx;
import com.ad.adas.adasaid.task.base.AsyncLoadDataListener;
import com.ad.adas.adasaid.task.base.LoadDataAsyncTask;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.ToastUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * 无线网络设置
 */
public class Activity_WifiSettings extends Activity implements
        View.OnClickListener, AsyncLoadDataListener {

    /**
     * Tags handed to LoadDataAsyncTaskEx; both callbacks compare taskdata with them to pick the
     * get or set path.
     */
    private static final String TASK_GET = "task_get";
    private static final String TASK_SET = "task_set";
    private Button btn_save;
    private EditText ssid, password;
    /**
     * Last pair loaded or being saved; the watcher hides the save button while the fields match
     * it.
     */
    private String s_ssid = "", s_password = "";
    /**
     * Set by TASK_GET when the fetched SSID contains one of NewWorkUtil.GPRS_TYPES; it switches
     * the watcher to also require NewWorkUtil.GPRS_NAME.
     */
    private boolean isGPRS = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_settings);
        // The keyboard stays hidden when the screen opens, even though the SSID field is filled
        // in.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        findView();
        init();
    }

    private void findView() {
        ssid = (EditText) findViewById(R.id.ssid);
        password = (EditText) findViewById(R.id.password);
        btn_save = (Button) findViewById(R.id.btn_save);
    }

    private void init() {

        findViewById(R.id.re_back).setOnClickListener(this);
        btn_save.setOnClickListener(this);
        // Watchers are attached before initData, so the setText calls there already run the prefix
        // and save-button checks.
        ssid.addTextChangedListener(mEditText);
        password.addTextChangedListener(mEditText);
        initData();
        LoadDataAsyncTaskEx task = new LoadDataAsyncTaskEx(this, this,
                TASK_GET, false);
        // Fetches the device's current pair; until it completes, the cached preference values are
        // shown.
        task.execute();
    }

    private void initData() {
        SharedPreferences setting = this.getSharedPreferences("aidriving",
                MODE_PRIVATE);
        s_ssid = setting.getString("s_ssid", "");
        s_password = setting.getString("s_password", "");
        ssid.setText(s_ssid);
        ssid.setSelection(s_ssid.length());
        password.setText(s_password);
        // Hidden until the watcher finds an edit worth saving.
        btn_save.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.btn_save:
                // The fields are copied before the task so TASK_SET sends exactly what is on
                // screen.
                s_ssid = ssid.getText().toString();
                s_password = password.getText().toString();
                // Nothing is sent when the flag from NewWorkUtil.isWifiEnabled is false.
                if (NewWorkUtil.isWifiEnabled(this, false, true)[1]) {
                    LoadDataAsyncTaskEx task = new LoadDataAsyncTaskEx(this, this,
                            TASK_SET, true);
                    task.execute();
                }
                break;
        }
    }

    TextWatcher mEditText = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // These locals shadow the fields, so the saved pair is reached through
            // Activity_WifiSettings.this.
            String s_ssid = ssid.getText().toString();
            String s_password = password.getText().toString();
            // Without GPRS, an SSID lacking both "ADAS_" and "B1_WIFI_" is replaced with "ADAS_"
            // and the cursor is put at its end; that setText re-enters this watcher, which now
            // passes the check, and the outer call returns.
            if (!isGPRS) {
                if (!(s_ssid.contains("ADAS_") || s_ssid
                        .contains("B1_WIFI_"))) {
                    ssid.setText("ADAS_");
                    ssid.setSelection("ADAS_".length());
                    return;
                }
            } else {
                // With GPRS, the SSID must hold a prefix and GPRS_NAME; otherwise it becomes
                // "ADAS_" plus GPRS_NAME, with the cursor right after the prefix.
                if (!((s_ssid.contains("ADAS_") && s_ssid
                        .contains(NewWorkUtil.GPRS_NAME)) || (s_ssid
                        .contains("B1_WIFI_") && s_ssid
                        .contains(NewWorkUtil.GPRS_NAME)))) {

                    ssid.setText("ADAS_" + NewWorkUtil.GPRS_NAME);
                    ssid.setSelection("ADAS_".length());
                    return;
                }
            }
            // Save shows only for a non-empty SSID, a password of at least 8 characters and a pair
            // that differs from the saved one: "ADAS_car" with "1234567" stays hidden, and with
            // "12345678" it shows unless that is already the saved pair.
            if (!s_ssid.isEmpty()) {
                if (s_password.length() >= 8) {
                    if (s_ssid.equals(Activity_WifiSettings.this.s_ssid)
                            && s_password
                            .equals(Activity_WifiSettings.this.s_password)) {
                        btn_save.setVisibility(View.GONE);
                    } else {
                        btn_save.setVisibility(View.VISIBLE);
                    }
                } else {
                    btn_save.setVisibility(View.GONE);
                }
            } else {
                btn_save.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Built with the activity on the main thread, so the timeout toast runs there even when
     * message -1 is sent from the loading code.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {

                case -1:
                    ToastUtil.showMessage(getApplicationContext(),
                            getString(R.string.network_timeout));
                    break;
            }
        }
    };

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
                                     Object taskdata) {
        // TASK_GET returns the response even when it carries no value, leaving the fields
        // unchanged; TASK_SET sends the pair copied in onClick. Every failure returns null.
        try {
            if (taskdata instanceof String) {
                if (TASK_GET.equals(taskdata)) {
                    GetWifiResponse wifiResponse = API
                            .getWifi(getApplicationContext());
                    GetWifiResponse.Data data = wifiResponse.getData();
                    if (data != null && data.getValue() != null) {
                        String value = data.getValue();
                        // The value is a JSON object string, for example
                        // {"ssid":"ADAS_car","password":"12345678"}.
                        JSONObject jsonObject = new JSONObject(value);
                        s_ssid = jsonObject.getString("ssid");
                        s_password = jsonObject.getString("password");
                        isGPRS = false;
                        // The first GPRS type found in the SSID becomes the shared
                        // NewWorkUtil.GPRS_NAME, which the watcher then requires.
                        for (String type : NewWorkUtil.GPRS_TYPES) {
                            if (s_ssid.contains(type)) {
                                NewWorkUtil.GPRS_NAME = type;
                                isGPRS = true;
                                break;
                            }
                        }
                    }
                    return wifiResponse;
                } else if (TASK_SET.equals(taskdata)) {
                    return API.setSetting(
                            this.getApplicationContext(), new SetWifiRequest(
                                    new HotSpot(s_ssid, s_password)));
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            // Only a timeout tells the user; the handler shows the network-timeout toast.
            Message msg = new Message();
            msg.what = -1;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(Object taskdata, Object resultData) {
        SetResponse setResponse;
        SetResponse.Data data;
        if (taskdata instanceof String) {
            // Runs whether or not the fetch succeeded, showing and caching whatever s_ssid and
            // s_password hold; these setText calls also re-run the watcher.
            if (TASK_GET.equals(taskdata)) {
                ssid.setText(s_ssid);
                ssid.setSelection(s_ssid.length());
                password.setText(s_password);
                SharedPreferences setting = getSharedPreferences("aidriving",
                        MODE_PRIVATE);
                setting.edit().putString("s_ssid", s_ssid).commit();
                setting.edit().putString("s_password", s_password).commit();

            }
            if (TASK_SET.equals(taskdata)) {
                if (resultData instanceof SetResponse) {
                    setResponse = (SetResponse) resultData;
                    data = setResponse.getData();
                    if (data != null) {
                        // Only return code 0 caches the pair and reports success; any other code
                        // reports an error, and a null or non-SetResponse result shows nothing.
                        switch (data.getReturnCode()) {
                            case 0:
                                SharedPreferences setting = getSharedPreferences("aidriving",
                                        MODE_PRIVATE);
                                setting.edit().putString("s_ssid", s_ssid)
                                        .commit();
                                setting.edit().putString("s_password", s_password).commit();
                                ToastUtil.showMessage(getApplicationContext(),
                                        getString(R.string.seting_ok));
                                break;
                            default:
                                ToastUtil.showMessage(getApplicationContext(),
                                        getString(R.string.seting_error));
                                break;
                        }
                    }
                }
            }
        }
    }
}
