/*
 * Shows an installed vehicle device's parameters fetched over HTTP and submits them, with
 * installer details and image URLs, to a platform. On creation it binds the views and immediately
 * fetches the parameters, filling the text views and building deviceInfoJson as it parses; the
 * upload button is enabled only when that parse reaches its success return. The upload click
 * checks the login info, deviceInfoJson and the plate, phone and team fields in turn, and opens an
 * input dialog when any of the three is empty. buildSubmitData assembles the payload and
 * submitAcceptanceResult posts it through Retrofit, sharing one loading dialog with the fetch.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.HttpGetting;
import com.ad.adas.adasaid.api.retrofitapi.ApiClient;
import com.ad.adas.adasaid.api.retrofitapi.IGpsServiceApi;
import com.ad.adas.adasaid.model.AppDate;
import com.ad.adas.adasaid.model.LoginInfo;
import com.ad.adas.adasaid.task.LoadingDialog;
import com.ad.adas.adasaid.widget.MyDialog2;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Handles clicks on the back area and both buttons itself; everything that links the fetch to the
 * later upload is kept in the fields below.
 */
public class Activity_CheckParam extends Activity implements View.OnClickListener{

    private static final String TAG="CheckParam";

    private TextView p7_net_type;
    private TextView p7_net_signal;
    private TextView p7_gps_longitude;
    private TextView p7_gps_latitude;
    private TextView p7_imei;
    private TextView p7_iccid;
    private TextView p7_sdcard1;
    private TextView p7_sdcard2;
    private TextView p7_harddisk;
    private TextView p7_acc_status;
    private TextView p7_leftlight_status;
    private TextView p7_rightlight_status;
    private TextView p7_rainwiper_status;
    private TextView p7_break_status;
    private TextView p7_iccard_status;
    private TextView p7_host_server_ip;
    private TextView p7_host_server_port;
    private TextView p7_spare_server_ip;
    private TextView p7_spare_server_port;
    private Button btn_check_install_param;
    private Button btn_commit_upload_server;

    /**
     * Image URLs passed by the launching intent under "UrlData"; null when the extra is absent, in
     * which case the upload sends an empty installImages array.
     */
    private ArrayList<String> uploadPicUrlList=null;
    /**
     * Null until a fetch succeeds and reset to null at the start of every fetch, so the upload
     * click refuses to submit while a fetch is pending or after it failed before building the
     * object.
     */
    private JSONObject deviceInfoJson = null;

    private Context mContext;

    /**
     * Plate, phone and team are set together only when the input dialog returns all three
     * non-empty, and cleared together on cancel; once set they persist, so later uploads skip the
     * dialog.
     */
    private String mTeamName = null;
    private String mPlateNo = null;
    private String mPhoneNo = null;

    /**
     * Retrofit service created in onCreate and used only by submitAcceptanceResult.
     */
    private IGpsServiceApi apiService;

    /**
     * One loading dialog serves both the parameter fetch and the submission; each path shows it
     * before its request and dismisses it in its callback.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_install_param);
        // findView must run before init, because init attaches listeners to the buttons found
        // there and the fetch it starts writes to the text views.
        findView();
        init();
        // mContext is read by the upload-path toasts and the input dialog; the fetch callback
        // started from init uses Activity_CheckParam.this instead.
        mContext=this;

        Intent intent=getIntent();
        // getStringArrayListExtra returns null when the intent has no such extra; buildSubmitData
        // checks for that.
        uploadPicUrlList= intent.getStringArrayListExtra("UrlData");

        apiService = ApiClient.getClient();
    }

    private void findView(){
        p7_net_type= (TextView) findViewById(R.id.p7_net_type);
        p7_net_signal= (TextView) findViewById(R.id.p7_net_signal);
        p7_gps_longitude= (TextView) findViewById(R.id.p7_gps_longitude);
        p7_gps_latitude= (TextView) findViewById(R.id.p7_gps_latitude);
        p7_imei= (TextView) findViewById(R.id.p7_imei);
        p7_iccid= (TextView) findViewById(R.id.p7_iccid);
        p7_sdcard1= (TextView) findViewById(R.id.p7_sdcard1);
        p7_sdcard2= (TextView) findViewById(R.id.p7_sdcard2);
        p7_harddisk= (TextView) findViewById(R.id.p7_harddisk);
        p7_acc_status= (TextView) findViewById(R.id.p7_acc_status);
        p7_leftlight_status= (TextView) findViewById(R.id.p7_leftlight_status);
        p7_rightlight_status= (TextView) findViewById(R.id.p7_rightlight_status);
        p7_rainwiper_status= (TextView) findViewById(R.id.p7_rainwiper_status);
        p7_break_status= (TextView) findViewById(R.id.p7_break_status);
        p7_iccard_status= (TextView) findViewById(R.id.p7_iccard_status);
        p7_host_server_ip= (TextView) findViewById(R.id.p7_host_server_ip);
        p7_host_server_port= (TextView) findViewById(R.id.p7_host_server_port);
        p7_spare_server_ip= (TextView) findViewById(R.id.p7_spare_server_ip);
        p7_spare_server_port= (TextView) findViewById(R.id.p7_spare_server_port);
        btn_check_install_param= (Button) findViewById(R.id.btn_check_install_param);
        btn_commit_upload_server= (Button) findViewById(R.id.btn_commit_upload_server);
    }

    private void init(){
        // Tapping the back area just finishes the activity.
        findViewById(R.id.re_back).setOnClickListener(this);
        btn_check_install_param.setOnClickListener(this);
        btn_commit_upload_server.setOnClickListener(this);

        // The dialog must exist before checkInstallParam runs, since that method shows it right
        // away.
        dialog = new LoadingDialog(this);

        // The first fetch starts automatically; the check button only repeats it.
        checkInstallParam();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.re_back:
                finish();
                break;
            case R.id.btn_check_install_param:
                Log.d(TAG,"Activity_CheckParam onClick ----->"+"param");
                checkInstallParam();
                break;
            // The upload path checks in order: login info, fetched parameters, userId and depId,
            // then the three installer fields, and shows a toast naming the first that is missing.
            case R.id.btn_commit_upload_server:{
                Log.d(TAG,"Activity_CheckParam onClick ----->"+"upload");
                LoginInfo loginInfo = AppDate.loginInfo;
                if (loginInfo == null) {
                    Toast.makeText(mContext, "Error ?? Login Info is null ", Toast.LENGTH_LONG).show();

                }
                else if (deviceInfoJson == null) {
                    Toast.makeText(this, "error !! install param is null", Toast.LENGTH_LONG).show();
                } else {

                    if (!TextUtils.isEmpty(loginInfo.getUserId()) && !TextUtils.isEmpty(loginInfo.getDepId())) {


                        if (!TextUtils.isEmpty(mPlateNo)
                                && !TextUtils.isEmpty(mPhoneNo)
                                && !TextUtils.isEmpty(mTeamName)) {

                            // Only this branch submits; the dialog branch below just stores the
                            // values, so the user taps upload again to send.
                            buildSubmitData(loginInfo);

                        } else {
                            // The listener validates plate, phone number and team name one at a
                            // time and reports only the first empty one.
                            MyDialog2 myDialog = new MyDialog2(mContext, new MyDialog2.OnMyDialogListener() {
                                @Override
                                public void onMyDialog(String plate, String num, String teamName) {

                                    if (TextUtils.isEmpty(plate)) {
                                        Toast.makeText(mContext, "error !! Plate Number is null", Toast.LENGTH_LONG).show();
                                    } else if (TextUtils.isEmpty(num)) {
                                        Toast.makeText(mContext, "error !! Phone Number is null", Toast.LENGTH_LONG).show();
                                    } else if (TextUtils.isEmpty(teamName)) {
                                        Toast.makeText(mContext, "error !! Team Name is null", Toast.LENGTH_LONG).show();
                                    } else {
                                        // The three values are stored together only when all
                                        // passed the checks above; nothing is sent from here.
                                        mPlateNo = plate;
                                        mPhoneNo = num;
                                        mTeamName = teamName;
                                    }

                                }

                                @Override
                                public void onCancle() {

                                    // Cancelling clears all three, so the next upload tap opens
                                    // the dialog again.
                                    mPlateNo = null;
                                    mPhoneNo = null;
                                    mTeamName = null;

                                }
                            });
                            myDialog.show();

                        }
                    }
                    else{
                        Toast.makeText(mContext, "error !! UserId or DepId is null", Toast.LENGTH_LONG).show();

                    }

                }
                break;
            }
        }

    }

    /**
     * 获取设备安装参数
     */
    private void checkInstallParam(){

        // Clearing the old result first means a failed refresh leaves no stale parameters for the
        // upload click to send.
        deviceInfoJson = null;
        // The check button stays disabled until the callback re-enables it, so repeated taps
        // cannot start overlapping fetches.
        btn_check_install_param.setEnabled(false);

        dialog.show();

        // The anonymous subclass's getRequest receives the HTTP status code and the response body
        // as a string.
        new HttpGetting(API.URL_GET_P7_INSTALL_PARAM) {
            @Override
            protected void getRequest(Integer code, String result) {

                // Dismissing and re-enabling happen before any branch, so they occur for success,
                // error codes and parse failures alike.
                dialog.dismiss();
                btn_check_install_param.setEnabled(true);

                if (code == 200) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            // httpCode starts at -1, so a body without a "code" key is treated as
                            // a failure and the toast shows httpMsg.
                            int httpCode = -1;
                            String httpMsg = null;
                            // response body is wrapped in one extra character on each side
                            String strJson = result.substring(1, result.length() - 1);

                            JSONObject jsonObject = new JSONObject(strJson);
                            if (jsonObject.has("code")) {
                                httpCode = jsonObject.getInt("code");
                            }
                            if (jsonObject.has("msg")) {
                                httpMsg = jsonObject.getString("msg");
                            }

                            // Only platform code 0 is accepted; code 0 without a "data" key falls
                            // through to the final disable with no toast.
                            if (httpCode == 0) {

                                if (jsonObject.has("data")) {

                                    // A new object is built on each successful parse, with
                                    // productModel always fixed to "P7".
                                    deviceInfoJson = new JSONObject();
                                    deviceInfoJson.put("productModel", "P7"); //固止P7

                                    JSONObject dataJson = jsonObject.getJSONObject("data");
                                    // Plain fields default to "" or 0 when absent, so netType,
                                    // netSignal, 4G, longitude, latitude, iccid and simNo are
                                    // always present in deviceInfoJson; the matching view is only
                                    // updated when the key exists, so text from an earlier fetch
                                    // can remain.
                                    String netType = "";
                                    if (dataJson.has("netType")) {
                                        netType = dataJson.getString("netType");
                                        p7_net_type.setText(netType);
                                    }

                                    deviceInfoJson.put("netType", netType);

                                    int netSignal = 0;
                                    if (dataJson.has("netSignal")) {
                                        netSignal = dataJson.getInt("netSignal");
                                        p7_net_signal.setText(netSignal+"");

                                    }
                                    deviceInfoJson.put("netSignal", netSignal);
                                    // The 4G key carries the signal only when netType is exactly
                                    // "4G": netType "4G" with netSignal 25 gives 4G = 25, while
                                    // netType "3G" gives 4G = 0.
                                    if ("4G".equals(netType)) {
                                        deviceInfoJson.put("4G", netSignal);
                                    }
                                    else {
                                        deviceInfoJson.put("4G", 0);
                                    }

                                    // It stays 0 when "lng" is missing.
                                    double longitude = 0;
                                    if (dataJson.has("lng")) {
                                        longitude = dataJson.getDouble("lng");
                                        p7_gps_longitude.setText(longitude+"");

                                    }
                                    deviceInfoJson.put("longitude", longitude);

                                    double latitude = 0;
                                    if (dataJson.has("lat")) {
                                        latitude = dataJson.getDouble("lat");
                                        p7_gps_latitude.setText(latitude+"");


                                    }
                                    deviceInfoJson.put("latitude", latitude);

                                    String iccid = "";
                                    if (dataJson.has("iccid")) {
                                        iccid = dataJson.getString("iccid");
                                        p7_iccid.setText(iccid);


                                    }
                                    deviceInfoJson.put("iccid", iccid);

                                    String simno = "";
                                    if (dataJson.has("simNo")) {
                                        simno = dataJson.getString("simNo");
                                        // The simNo value is displayed in the view whose id is
                                        // p7_imei.
                                        p7_imei.setText(simno);


                                    }
                                    deviceInfoJson.put("simNo", simno);

                                    // Storage objects are forwarded into deviceInfoJson as
                                    // received; unlike the plain fields, a missing storage key
                                    // adds no key at all and leaves that view unchanged.
                                    if (dataJson.has("storageSd1")) {
                                        JSONObject tmpJson = dataJson.getJSONObject("storageSd1");

                                        int sdcard1totalSpaces = 0;
                                        int sdcard1Status = 0;

                                        if (tmpJson.has("status")) {
                                            sdcard1Status = tmpJson.getInt("status");
                                        }
                                        if (tmpJson.has("totalSpaces")) {
                                            sdcard1totalSpaces = tmpJson.getInt("totalSpaces");
                                        }

                                        // A non-zero status shows totalSpaces with an "M" suffix,
                                        // e.g. status 1 and totalSpaces 30000 give "30000M";
                                        // status 0 or missing shows "--" whatever the size.
                                        if (sdcard1Status != 0) {
                                            p7_sdcard1.setText(sdcard1totalSpaces + "M");
                                        } else {
                                            p7_sdcard1.setText("--");

                                        }

                                        deviceInfoJson.put("storageSd1", tmpJson);

                                    }
                                    if (dataJson.has("storageSd2")) {
                                        JSONObject tmpJson = dataJson.getJSONObject("storageSd2");

                                        int sdcard2totalSpaces = 0;
                                        int sdcard2Status = 0;

                                        if (tmpJson.has("status")) {
                                            sdcard2Status = tmpJson.getInt("status");
                                        }
                                        if (tmpJson.has("totalSpaces")) {
                                            sdcard2totalSpaces = tmpJson.getInt("totalSpaces");
                                        }

                                        if (sdcard2Status != 0) {
                                            p7_sdcard2.setText(sdcard2totalSpaces + "M");
                                        } else {
                                            p7_sdcard2.setText("--");

                                        }

                                        deviceInfoJson.put("storageSd2", tmpJson);

                                    }
                                    if (dataJson.has("storageHd")) {
                                        JSONObject tmpJson = dataJson.getJSONObject("storageHd");

                                        int storeTotalSpaces = 0;
                                        int storeStatus = 0;

                                        if (tmpJson.has("status")) {
                                            storeStatus = tmpJson.getInt("status");
                                        }
                                        if (tmpJson.has("totalSpaces")) {
                                            storeTotalSpaces = tmpJson.getInt("totalSpaces");
                                        }

                                        if (storeStatus != 0) {
                                            p7_harddisk.setText(storeTotalSpaces + "M");
                                        } else {
                                            p7_harddisk.setText("--");

                                        }

                                        deviceInfoJson.put("storageHd", tmpJson);

                                    }

                                    // Each car flag shows "NG" when it is 0 or missing and "OK"
                                    // for any other value, e.g. acc 1 gives OK and a missing
                                    // leftLight gives NG; the whole carStatus object is forwarded
                                    // unchanged.
                                    if(dataJson.has("carStatus")){
                                        JSONObject tmpJson = dataJson.getJSONObject("carStatus");

                                        int accStatus = 0;
                                        int leftLightStatus = 0;
                                        int rightLightStatus = 0;
                                        int rainWiperStatus = 0;
                                        int breakStatus = 0;
                                        int ICCardStatus = 0;

                                        if (tmpJson.has("acc")) {
                                            accStatus = tmpJson.getInt("acc");
                                        }
                                        if (tmpJson.has("leftLight")) {
                                            leftLightStatus = tmpJson.getInt("leftLight");
                                        }
                                        if (tmpJson.has("rightLight")) {
                                            rightLightStatus = tmpJson.getInt("rightLight");
                                        }

                                        if (tmpJson.has("rainWiper")) {
                                            rainWiperStatus = tmpJson.getInt("rainWiper");
                                        }
                                        if (tmpJson.has("brake")) {
                                            breakStatus = tmpJson.getInt("brake");
                                        }
                                        if (tmpJson.has("iccard")) {
                                            ICCardStatus = tmpJson.getInt("iccard");
                                        }

                                        p7_acc_status.setText((accStatus == 0) ? "NG" : "OK");
                                        p7_leftlight_status.setText((leftLightStatus == 0) ? "NG" : "OK");
                                        p7_rightlight_status.setText(((rightLightStatus == 0) ? "NG" : "OK"));
                                        p7_rainwiper_status.setText(((rainWiperStatus == 0) ? "NG" : "OK"));
                                        p7_break_status.setText(((breakStatus == 0) ? "NG" : "OK"));
                                        p7_iccard_status.setText(((ICCardStatus == 0) ? "NG" : "OK"));

                                        deviceInfoJson.put("carStatus",tmpJson);

                                    }

                                    // Host and port fall back to "" and 0, so a mainServer object
                                    // without a port displays "0".
                                    if(dataJson.has("mainServer")){
                                        JSONObject tmpJson = dataJson.getJSONObject("mainServer");

                                        String host="";
                                        int port=0;

                                        if (tmpJson.has("host")) {
                                            host = tmpJson.getString("host");
                                        }
                                        if (tmpJson.has("port")) {
                                            port = tmpJson.getInt("port");
                                        }

                                        p7_host_server_ip.setText(host);
                                        p7_host_server_port.setText(port +"");

                                        deviceInfoJson.put("mainServer",tmpJson);

                                    }

                                    // The standby server follows the same rules as the main
                                    // server, with its own views and key.
                                    if(dataJson.has("standbyServer")){
                                        JSONObject tmpJson = dataJson.getJSONObject("standbyServer");

                                        String host="";
                                        int port=0;
                                        if (tmpJson.has("host")) {
                                            host = tmpJson.getString("host");
                                        }
                                        if (tmpJson.has("port")) {
                                            port = tmpJson.getInt("port");
                                        }

                                        p7_spare_server_ip.setText(host) ;
                                        p7_spare_server_port.setText(port+"");

                                        deviceInfoJson.put("standbyServer",tmpJson);

                                    }

                                    // Enabling upload and returning early skips the disable at the
                                    // end of the callback; every other path reaches that disable.
                                    btn_commit_upload_server.setEnabled(true);
                                    return;

                                }
                            } else {
                                // A non-zero platform code shows the server's msg text and leaves
                                // the upload button disabled.
                                Toast.makeText(Activity_CheckParam.this, httpMsg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // A parse error is only logged; if it happens after deviceInfoJson was
                            // created, that object keeps the fields put so far.
                            e.printStackTrace();
                        }
                    }

                } else {
                    Toast.makeText(Activity_CheckParam.this, "HTTP Code :"+code, Toast.LENGTH_SHORT).show();
                }
                // Reached by HTTP errors, empty bodies, non-zero codes, code 0 without data and
                // parse errors.
                btn_commit_upload_server.setEnabled(false);
            }
        };
    }

    /**
     * build data to submit
     */
    private void buildSubmitData(LoginInfo loginInfo) {
        // The payload nests deviceInfoJson under deviceInfo and pairs the stored installer fields
        // with the login's userId and depId.
        JSONObject upload2platformJson = new JSONObject();

        try {
            upload2platformJson.put("plateNo", mPlateNo);
            upload2platformJson.put("installPhoneNo", mPhoneNo);
            upload2platformJson.put("userId", loginInfo.getUserId());
            upload2platformJson.put("depId", loginInfo.getDepId());
            upload2platformJson.put("depName", mTeamName);
            upload2platformJson.put("deviceInfo", deviceInfoJson);
            JSONArray imgJsonArray = new JSONArray();

            // A null URL list yields an empty installImages array rather than a missing key.
            if (uploadPicUrlList != null) {
                for (String imgUrl : uploadPicUrlList) {
                    imgJsonArray.put(imgUrl);
                }
            }

            upload2platformJson.put("installImages", imgJsonArray);

        } catch (JSONException e) {
            // If building the payload fails nothing is sent and the loading dialog is never shown.
            e.printStackTrace();
            return;
        }



        submitAcceptanceResult(upload2platformJson.toString());
    }

    /**
     * 上传作业结果
     * @param data
     */
    private void submitAcceptanceResult(String data) {
        // The dialog is shown before enqueueing and dismissed in both callbacks.
        dialog.show();

        MediaType mediaTypeRequest = MediaType.parse("application/json; charset=utf-8");
        // The media type fixes UTF-8, so the JSON string is encoded with that charset.
        RequestBody body = RequestBody.create(mediaTypeRequest, data);
        // enqueue runs the request off the calling thread, and Retrofit on Android delivers both
        // callbacks on the main thread, which the toasts and button changes rely on.
        Call<ResponseBody> call = apiService.submitAcceptanceResult(body);

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // Reading the whole body may throw IOException, which the catch below
                        // turns into a failure toast.
                        String json = response.body().string();
                        // The platform's code 0 alone means the record was saved; otherwise the
                        // upload button stays on for a retry.
                        if (new JSONObject(json).getInt("code") != 0) {
                            // The failure toast appends the raw response JSON after the localized
                            // failure text.
                            Toast.makeText(mContext, mContext.getString(R.string.send_fail) + json, Toast.LENGTH_LONG).show();
                            return;
                        }
                        Toast.makeText(mContext, mContext.getString(R.string.send_success) + json, Toast.LENGTH_LONG).show();
                        // After a successful save both buttons are disabled, so this screen can
                        // neither refresh nor resend the same record.
                        btn_check_install_param.setEnabled(false);
                        btn_commit_upload_server.setEnabled(false);

                    } else {
                        // For a non-2xx reply the toast appends the reason phrase and status, e.g.
                        // "Not Found, code 404".
                        Toast.makeText(mContext, mContext.getString(R.string.send_fail) + response.message()+", code "+response.code(), Toast.LENGTH_LONG).show();
                    }

                } catch (IOException | JSONException e) {
                    // This also catches a 2xx body without an integer "code" key, since getInt
                    // then throws JSONException.
                    e.printStackTrace();
                    Toast.makeText(mContext, mContext.getString(R.string.send_fail) + e.getMessage(), Toast.LENGTH_LONG).show();
                } finally {
                    // The finally block dismisses the dialog on every onResponse path, including
                    // the early return for a non-zero code.
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the buttons keep their state, so the upload can be tapped
                // again to retry.
                Toast.makeText(mContext, mContext.getString(R.string.send_fail) + t.getMessage(), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
    }
}
