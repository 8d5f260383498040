/*
 * Reads and writes a server ip, port and enable flag on a remote device over HTTP. On every resume
 * and on the check button, checkIpAndPort fetches the current values and fills whichever of the
 * three keys the response holds. The set button parses the form into mIp and mPort. Only when the
 * ip passes NumberUtil.isIp and the port is positive does setIpAndPort post them, with the switch
 * state, as a JSON object. Back always closes, and the other buttons act only when the NewWorkUtil
 * check passes.
 */
package com.ad.adas.adasaid.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.HttpGetting;
import com.ad.adas.adasaid.api.HttpSetting;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.NumberUtil;
import com.ad.adas.adasaid.widget.MySwitch;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Ip_Port extends AppCompatActivity implements View.OnClickListener {
    private EditText mIpEditText;
    private EditText mPortEditText;
    private Button mCheckButton;
    private Button mSetButton;
    private MySwitch enableSwitch;

    private String mIp;
    /**
     * -1 marks an unusable port. onClick sets it to -1 on every failed parse, so a value from an
     * earlier click is never sent.
     */
    private int mPort = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__ip__port);
        mIpEditText = findViewById(R.id.edt_ip);
        mPortEditText = findViewById(R.id.edt_port);
        mCheckButton = findViewById(R.id.btn_check);
        mSetButton = findViewById(R.id.btn_set_ip_port);
        enableSwitch = findViewById(R.id.enable_switch);


        mCheckButton.setOnClickListener(this);
        mSetButton.setOnClickListener(this);

        findViewById(R.id.re_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkIpAndPort();
    }

    @Override
    public void onClick(View v) {
        // Same gate as the Ethernet screen: only back skips the isWifiEnabled check.
        if (v.getId() != R.id.re_back && !NewWorkUtil.isWifiEnabled(this, false, true)[1]) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_check:
                checkIpAndPort();
                break;
            case R.id.btn_set_ip_port:
                mIp = mIpEditText.getText().toString();
                if (TextUtils.isDigitsOnly(mPortEditText.getText().toString())) {
                    // empty or too long input is treated as an invalid port
                    try {
                        mPort = Integer.parseInt(mPortEditText.getText().toString());
                    } catch (NumberFormatException e) {
                        mPort = -1;
                    }
                } else {
                    mPort = -1;
                }
                // For example "8080" parses to 8080 and is sent. "0" fails mPort > 0 and "-5"
                // fails isDigitsOnly, so neither sends a request or shows a message.
                if (NumberUtil.isIp(mIp) && mPort > 0) {
                    setIpAndPort();
                }
                break;
            case R.id.re_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void setIpAndPort() {
        // Port goes out as a JSON number and enable as a boolean, read from the switch at click
        // time rather than from the last fetch.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ip", mIp);
            jsonObject.put("port", mPort);
            jsonObject.put("enable", enableSwitch.getChecked());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpSetting(API.URL_SET_SU_BIAO_SERVER) {
            @Override
            protected void getRequest(Integer status) {
                if (status == 200) {

                }
            }
        }.sendData(jsonObject.toString());

    }

    private void checkIpAndPort() {
        new HttpGetting(API.URL_GET_SU_BIAO_SERVER) {
            @Override
            protected void getRequest(Integer status, String objStr) {
                if (status == 200 && !TextUtils.isEmpty(objStr)) {
                    try {
                        // The first and last characters of the body are dropped before it is
                        // parsed as a JSON object.
                        objStr = objStr.substring(1, objStr.length() - 1);
                        JSONObject jsonObject = new JSONObject(objStr);
                        // Each key is optional, and a missing key leaves that field as it was.
                        // getString also returns a numeric port as text, so 8080 becomes "8080".
                        if (jsonObject.has("ip")) {
                            String requestIp = jsonObject.getString("ip");
                            mIpEditText.setText(requestIp);
                        }
                        if (jsonObject.has("port")) {
                            String requestPort = jsonObject.getString("port");
                            mPortEditText.setText(requestPort);
                        }
                        if (jsonObject.has("enable")) {
                            // A non-boolean enable value throws here after ip and port have
                            // already been filled, and the catch only prints it.
                            boolean requestEnable = jsonObject.getBoolean("enable");
                            enableSwitch.setChecked(requestEnable);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

}
