/*
 * Shows and edits an Ethernet configuration held on a remote device over HTTP. On every resume and
 * on the check button, checkNetwork fetches the current settings, parses them into mEthrnetCfg and
 * fills the four address fields and two switches. The set button first runs checkFormat, which
 * validates the text fields and copies the form into that same mEthrnetCfg. Only if that passes
 * does setNetwork post the object as JSON. Both buttons depend on the NewWorkUtil check in
 * onClick, while back always closes the screen.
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
import com.ad.adas.adasaid.api.request.EthrnetCfg;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.NumberUtil;
import com.ad.adas.adasaid.widget.MySwitch;
import com.alibaba.fastjson.JSON;

public class Activity_Ethernet extends AppCompatActivity implements View.OnClickListener {

    private Button mCheckButton;
    private Button mSetButton;
    private EditText mIPEditText;
    private EditText mDNSEditText;
    private EditText mDNS2EditText;
    private EditText mSubnetMaskEditText;
    private MySwitch ethnSwitch;
    private MySwitch dhcpSwitch;

    /**
     * Shared by fetch and send: checkNetwork replaces it with the parsed response, checkFormat
     * overwrites its six form fields, and setNetwork serializes the whole object. Anything else
     * the last parsed object carries is therefore sent back as it was received. Until a fetch
     * succeeds it is a fresh default instance.
     */
    private EthrnetCfg mEthrnetCfg = new EthrnetCfg();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__ethernet);

        mIPEditText = findViewById(R.id.edt_ip);
        mDNSEditText = findViewById(R.id.edt_dns);
        mDNS2EditText = findViewById(R.id.edt_dns2);
        mSetButton = findViewById(R.id.btn_set_network);
        mCheckButton = findViewById(R.id.btn_check_network);
        mSubnetMaskEditText = findViewById(R.id.edt_subnet_mask);

        ethnSwitch = findViewById(R.id.ethn_switch);
        dhcpSwitch = findViewById(R.id.dhcp_switch);

        mSetButton.setOnClickListener(this);
        mCheckButton.setOnClickListener(this);

        findViewById(R.id.re_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume overwrites any unsaved edits in the fields with the device's
        // current values.
        checkNetwork();
    }

    @Override
    public void onClick(View v) {
        // Every click but the back button is ignored unless element 1 of the returned array is true.
        if (v.getId() != R.id.re_back && !NewWorkUtil.isWifiEnabled(this, false, true)[1]) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_set_network:
                // A failed format check sends nothing and shows nothing, and mEthrnetCfg keeps its
                // previous values.
                if (checkFormat()) {
                    setNetwork();
                }
                break;
            case R.id.btn_check_network:
                checkNetwork();
                break;
            case R.id.re_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void checkNetwork() {
        new HttpGetting(API.URL_GET_ETHRNET_CFG) {
            @Override
            protected void getRequest(Integer status, String objStr) {
                if (status == 200 && !TextUtils.isEmpty(objStr)) {
                    // Drops the first and last character of the body before parsing, so the JSON
                    // object must arrive wrapped in one extra character on each side.
                    objStr = objStr.substring(1, objStr.length() - 1);
                    try {
                        // If parsing throws, the catch below only prints it, and mEthrnetCfg and
                        // the form keep their previous contents.
                        mEthrnetCfg = JSON.parseObject(objStr, EthrnetCfg.class);
                        mIPEditText.setText(mEthrnetCfg.getIp());
                        mDNSEditText.setText(mEthrnetCfg.getDns1());
                        mDNS2EditText.setText(mEthrnetCfg.getDns2());
                        mSubnetMaskEditText.setText(mEthrnetCfg.getSubnetMask());
                        ethnSwitch.setChecked(mEthrnetCfg.isEth0Switch());
                        dhcpSwitch.setChecked(mEthrnetCfg.isDhcp());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private void setNetwork() {
        // The body is the full mEthrnetCfg as JSON, including both switch states as they were
        // copied by checkFormat.
        new HttpSetting(API.URL_SET_ETHRNET_CFG) {
            @Override
            protected void getRequest(Integer status) {
                if (status == 200) {
                }
            }
        }.sendData(JSON.toJSONString(mEthrnetCfg));
    }

    /**
     * Returns true only when the ip, dns, dns2 and the subnet mask all pass NumberUtil.isIp. Only then are
     * the six fields copied into mEthrnetCfg, so a failed check leaves it unchanged.
     */
    private boolean checkFormat() {
        boolean result = false;
        String ip = mIPEditText.getText().toString();
        String dns = mDNSEditText.getText().toString();
        // The checks are nested, so later fields are read only after earlier ones pass. All four
        // must pass isIp even when the DHCP switch is on.
        if (NumberUtil.isIp(ip) && NumberUtil.isIp(dns)) {
            String dns2 = mDNS2EditText.getText().toString();
            if (NumberUtil.isIp(dns2)) {
                String subnetmask = mSubnetMaskEditText.getText().toString();
                if (NumberUtil.isIp(subnetmask)) {
                    mEthrnetCfg.setIp(ip);
                    mEthrnetCfg.setDns1(dns);
                    mEthrnetCfg.setDns2(dns2);
                    mEthrnetCfg.setSubnetMask(subnetmask);
                    mEthrnetCfg.setEth0Switch(ethnSwitch.getChecked());
                    mEthrnetCfg.setDhcp(dhcpSwitch.getChecked());
                    result = true;
                }
            }
        }
        return result;
    }
}
