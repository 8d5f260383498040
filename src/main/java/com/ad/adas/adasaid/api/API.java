/*
 * Holds the HTTP endpoint strings for the device and for the remote service, plus blocking helpers
 * that send JSON queries to the device through one shared Volley queue. Each URL constant is built
 * once during static initialisation by appending a name to a base string: getURLD uses the device
 * base IP and getURLS uses SERVICEURL. initRequestQueue must run before any query method, because
 * each query adds a FastJsonRequest to requestQueue and then waits on a RequestFuture for the
 * parsed response. All query methods post to the same URL_REQUEST_JSON endpoint. Only the JSON
 * body and the response class differ between them.
 */
package com.ad.adas.adasaid.api;

import android.content.Context;

import com.ad.adas.adasaid.api.request.GetRequest;
import com.ad.adas.adasaid.api.response.GetCameraHeightResponse;
import com.ad.adas.adasaid.api.response.GetDetectPcwResponse;
import com.ad.adas.adasaid.api.response.GetDeveloperModeResponse;
import com.ad.adas.adasaid.api.response.GetDisplayCarFrameResponse;
import com.ad.adas.adasaid.api.response.GetDisplayCpuInofResponse;
import com.ad.adas.adasaid.api.response.GetDisplayDetectTimeResponse;
import com.ad.adas.adasaid.api.response.GetDisplayDistanceResponse;
import com.ad.adas.adasaid.api.response.GetEmulateSpeedModeResponse;
import com.ad.adas.adasaid.api.response.GetEmulateSpeedResponse;
import com.ad.adas.adasaid.api.response.GetFcwAlertModelResponse;
import com.ad.adas.adasaid.api.response.GetPromptAUTOResponse;
import com.ad.adas.adasaid.api.response.GetPromptResponse;
import com.ad.adas.adasaid.api.response.GetRecordDurationResponse;
import com.ad.adas.adasaid.api.response.GetSensitivityResponse;
import com.ad.adas.adasaid.api.response.GetTimeResponse;
import com.ad.adas.adasaid.api.response.GetVersionInfoResponse;
import com.ad.adas.adasaid.api.response.GetVideoListResponse;
import com.ad.adas.adasaid.api.response.GetVolumeInfoResponse;
import com.ad.adas.adasaid.api.response.GetWifiResponse;
import com.ad.adas.adasaid.api.response.SetResponse;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class API {

    /**
     * Neither URL builder below uses this base; unlike IP it has no port and no trailing slash.
     */
    public static final String IP_SERVICE_PATH = "http://192.168.43.1";

    /**
     * Base for getURLS; because it ends in a slash, names passed to getURLS such as "file/" must
     * not start with "/".
     */
    public static final String SERVICEURL = "http://activation.vendor.example/";
    /**
     * Unlike IP_SERVICE_PATH, this carries port 8080 and a trailing slash. Names passed to getURLD
     * must therefore not start with "/". The system property adas.device.host names another host.
     */
    public static final String IP = "http://" + System.getProperty("adas.device.host", "192.168.43.1") + ":8080/";
    /**
     * Computed when the class loads, so NewWorkUtil.getSDPath() runs on the first access to any
     * API member; the trailing slash lets a file name be appended directly.
     */
    public static final String NATIVE_PATH = NewWorkUtil.getSDPath() + "/AiDriving/video/";
    /**
     * IP and SERVICEURL are declared above these fields, so getURLD reads them already set during
     * static init. If either moved below these fields, the URLs would start with "null".
     */
    public static final String URL_REQUEST_JSON = getURLD("request.json");
    public static final String URL_SET_ADJUST = getURLD("setAdasConfig");
    public static final String URL_GET_ADJUST = getURLD("getAdasConfig");
    /**
     * Names ending in "/", like this one and "picture/", produce directory-style bases to which
     * further path parts can be appended.
     */
    public static final String URL_GET_UPAPKINFO = getURLD("uploadversion/");
    public static final String URL_GET_IMAGEDRI = getURLD("picture/");
    public static final String URL_GET_IMAGEFILELIST = getURLD("getPictures");
    public static final String URL_SET_DELETEIMAGES = getURLD("picture/deletes");
    //设置--》开发者模式
    public static final String URL_GET_DEVELOPCONFIG = getURLD("getDevelopConfig");
    public static final String URL_SET_DEVELOPCONFIG = getURLD("setDevelopConfig");
    //P7 == 》Settings
    public static final String URL_GET_SETTING = getURLD("getSettings");
    public static final String URL_SET_SETTING = getURLD("setSettings");

    //方向盘校正
    public static final String URL_GET_DBWSETTING = getURLD("getDbwsSettings");
    public static final String URL_SET_DBWSETTING = getURLD("setDbwsSettings");
    public static final String URL_GET_DBWSCALIBRATE = getURLD("dbwsCalibrate");

    //板卡校正
    public static final String BOARDCALIBRATEFIRST = getURLD("boardCalibrateFirst");
    public static final String BOARDCALIBRATEEND = getURLD("boardCalibrateEnd");

    //poi 搜索
    public static final String URL_GET_POISEARCH = getURLD("poisearch");

    //二维码
    public static final String URL_SET_TWO_DIMENSION_CODE = getURLD("setQRCode");

    //导航同步数据

    public static final String URL_SET_NAVISYNCDATA = getURLD("naviSyncData");

    /**
     * A full literal built from neither base, so neither the host property behind IP nor
     * SERVICEURL affects it.
     */
    public static final String URL_SET_PUSH_NAVIGATION = "http://gps.vendor.example/wechat/index.php/Index/navi";

    /**
     * getURLS gives SERVICEURL followed by "file/"; the ini URLs below are built the same way,
     * with longer fixed paths under "file/".
     */
    public static final String URL_GET_UPAPK = getURLS("file/");

    public static final String URL_GET_SU_BIAO_SERVER = getURLD("getSubiaoServer");

    public static final String URL_SET_SU_BIAO_SERVER = getURLD("setSubiaoServer");

    public static final String URL_SET_ETHRNET_CFG = getURLD("setEthrnetCfg");

    public static final String URL_GET_ETHRNET_CFG = getURLD("getEthrnetCfg");
    public static final String URL_GET_P7_INSTALL_PARAM = getURLD("install/check");
    public static final String URL_GET_P7_INSTALL_CAMERA_PIC = getURLD("install/cameraPic");


    public static final String URL_GET_CARLEFT = getURLS("file/aidriving/carLife/car_life.ini");

    public static final String URL_GET_DEVICE_INFO = getURLS("file/aidriving/device_info/deviceinfo.ini");

    public static final String URL_GET_WELCOMEINFO = getURLS("file/aidriving/welcome/welcominfo.ini");
    public static final String CHANID = "aidriving";

    public static final String URL_GET_CARLIST_URL = getURLS("file/aidriving/carlist/carlist.ini");

    /**
     * Null until initRequestQueue runs; every query method adds to it, so calling a query first
     * throws NullPointerException.
     */
    private static RequestQueue requestQueue;

    /**
     * Concatenates IP and the name with no separator, e.g. "getSettings" becomes IP +
     * "getSettings", which ends in ":8080/getSettings".
     */
    private static String getURLD(String api) {
        StringBuffer stringBuffer = new StringBuffer(IP);
        stringBuffer.append(api);
        return stringBuffer.toString();
    }

    /**
     * Same concatenation as getURLD but on SERVICEURL, e.g. "file/" becomes SERVICEURL + "file/".
     */
    private static String getURLS(String api) {
        StringBuffer stringBuffer = new StringBuffer(SERVICEURL);
        stringBuffer.append(api);
        return stringBuffer.toString();
    }

    /**
     * Must run before the first query; calling it again puts a new queue in place for all later
     * requests.
     */
    public static void initRequestQueue(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * 超时设置
     */
    private static final int TIMEOUT = 60;

    /**
     * Serialises any object with fastjson into the POST body for URL_REQUEST_JSON, then blocks
     * until the SetResponse arrives. The RequestFuture serves as both success and error listener,
     * so a Volley error surfaces as ExecutionException and no reply within TIMEOUT surfaces as
     * TimeoutException. Volley delivers results on the main thread by default, so this wait must
     * happen off the main thread, or it can only end by timing out.
     */
    public static SetResponse setSetting(Context context, Object object) throws InterruptedException, ExecutionException, TimeoutException {

        RequestFuture<SetResponse> future = RequestFuture.newFuture();
        FastJsonRequest<SetResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(object), SetResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Same pattern as setSetting, with a GetRequest named "sensitivity" as the body; the name and
     * the response class are the only differences between the query methods.
     */
    public static GetSensitivityResponse getSensitivity(Context context) throws InterruptedException, ExecutionException, TimeoutException {

        RequestFuture<GetSensitivityResponse> future = RequestFuture.newFuture();
        FastJsonRequest<GetSensitivityResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("sensitivity")), GetSensitivityResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    public static GetRecordDurationResponse getRecordDuration(Context context) throws InterruptedException, ExecutionException, TimeoutException {

        RequestFuture<GetRecordDurationResponse> future = RequestFuture.newFuture();
        FastJsonRequest<GetRecordDurationResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("recordDuration")), GetRecordDurationResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    public static GetCameraHeightResponse getCameraHeight(Context context) throws InterruptedException, ExecutionException, TimeoutException {

        RequestFuture<GetCameraHeightResponse> future = RequestFuture.newFuture();
        // The request name "CameraHeight" is sent with this exact capitalisation, unlike the
        // lower-camel names used by most other queries.
        FastJsonRequest<GetCameraHeightResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("CameraHeight")), GetCameraHeightResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }


    public static GetWifiResponse getWifi(Context context) throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<GetWifiResponse> future = RequestFuture.newFuture();
        FastJsonRequest<GetWifiResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("wifi")), GetWifiResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }


    public static GetPromptResponse getPrompt(Context context) throws InterruptedException, ExecutionException, TimeoutException {


        RequestFuture<GetPromptResponse> future = RequestFuture.newFuture();
        FastJsonRequest<GetPromptResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("prompt")), GetPromptResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    public static GetPromptAUTOResponse getPrompt_AUTO(Context context) throws InterruptedException, ExecutionException, TimeoutException {


        RequestFuture<GetPromptAUTOResponse> future = RequestFuture.newFuture();
        // The request name "autoStandardize" differs from the method name, so the name string, not
        // the method, decides which value is queried.
        FastJsonRequest<GetPromptAUTOResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("autoStandardize")), GetPromptAUTOResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    public static GetVideoListResponse getVideoList(Context context) throws InterruptedException, ExecutionException, TimeoutException {

        RequestFuture<GetVideoListResponse> future = RequestFuture.newFuture();
        FastJsonRequest<GetVideoListResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("videoList")), GetVideoListResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    public static GetFcwAlertModelResponse getFcwAlertModel(Context context) throws InterruptedException, ExecutionException, TimeoutException {

        RequestFuture<GetFcwAlertModelResponse> future = RequestFuture.newFuture();
        // The body names "humanVoice" while the method and response class are about the FCW alert
        // model, so changing one does not change the other.
        FastJsonRequest<GetFcwAlertModelResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("humanVoice")), GetFcwAlertModelResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    public static GetDetectPcwResponse getDetectPcw(Context context) throws InterruptedException, ExecutionException, TimeoutException {


        RequestFuture<GetDetectPcwResponse> future = RequestFuture.newFuture();
        FastJsonRequest<GetDetectPcwResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("detectPcw")), GetDetectPcwResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);

    }


    public static GetDeveloperModeResponse getDeveloperMode(Context context) throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<GetDeveloperModeResponse> future = RequestFuture.newFuture();
        FastJsonRequest<GetDeveloperModeResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("developerMode")), GetDeveloperModeResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    public static GetEmulateSpeedModeResponse getEmulateSpeedMode(Context context) throws InterruptedException, ExecutionException, TimeoutException {

        RequestFuture<GetEmulateSpeedModeResponse> future = RequestFuture.newFuture();
        FastJsonRequest<GetEmulateSpeedModeResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("emulateSpeedMode")), GetEmulateSpeedModeResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    public static GetDisplayDetectTimeResponse getDisplayDetectTime(Context context) throws InterruptedException, ExecutionException, TimeoutException {

        RequestFuture<GetDisplayDetectTimeResponse> future = RequestFuture.newFuture();
        FastJsonRequest<GetDisplayDetectTimeResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("displayDetectTime")), GetDisplayDetectTimeResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }


    public static GetDisplayCarFrameResponse getDisplayCarFrame(Context context) throws InterruptedException, ExecutionException, TimeoutException {

        RequestFuture<GetDisplayCarFrameResponse> future = RequestFuture.newFuture();
        FastJsonRequest<GetDisplayCarFrameResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("displayCarFrame")), GetDisplayCarFrameResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    public static GetDisplayCpuInofResponse getDisplayCpuInof(Context context) throws InterruptedException, ExecutionException, TimeoutException {

        RequestFuture<GetDisplayCpuInofResponse> future = RequestFuture.newFuture();
        // The name "displayCpuInof" is sent exactly as spelled here, so it must stay identical to
        // the name the device answers to.
        FastJsonRequest<GetDisplayCpuInofResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("displayCpuInof")), GetDisplayCpuInofResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }


    public static GetDisplayDistanceResponse getDisplayDistance(Context context) throws InterruptedException, ExecutionException, TimeoutException {

        RequestFuture<GetDisplayDistanceResponse> future = RequestFuture.newFuture();
        FastJsonRequest<GetDisplayDistanceResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("displayDistance")), GetDisplayDistanceResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }


    public static GetEmulateSpeedResponse getEmulateSpeed(Context context) throws InterruptedException, ExecutionException, TimeoutException {

        RequestFuture<GetEmulateSpeedResponse> future = RequestFuture.newFuture();
        FastJsonRequest<GetEmulateSpeedResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("emulateSpeed")), GetEmulateSpeedResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    public static GetTimeResponse getTime(Context context) throws InterruptedException, ExecutionException, TimeoutException {

        RequestFuture<GetTimeResponse> future = RequestFuture.newFuture();
        // Here the request name itself is "getTime", with a verb prefix that the other query names
        // do not have.
        FastJsonRequest<GetTimeResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("getTime")), GetTimeResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    public static GetVolumeInfoResponse getVolumeInfo(Context context) throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<GetVolumeInfoResponse> future = RequestFuture.newFuture();
        FastJsonRequest<GetVolumeInfoResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("volumeInfo")), GetVolumeInfoResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }

    public static GetVersionInfoResponse getVersionInfo(Context context) throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<GetVersionInfoResponse> future = RequestFuture.newFuture();
        FastJsonRequest<GetVersionInfoResponse> request = new FastJsonRequest<>(API.URL_REQUEST_JSON, JSON.toJSONString(new GetRequest("versionInfo")), GetVersionInfoResponse.class, future, future);
        requestQueue.add(request);
        return future.get(TIMEOUT, TimeUnit.SECONDS);
    }


    /**
     * Reads the stream to its end and returns all bytes, then closes both the buffer and the given
     * stream.
     */
    public static byte[] readStream(InputStream inputStream) throws Exception {
        int len = 0;
        byte[] bys = new byte[1024];
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // Reads in 1024-byte chunks until read returns -1; a 2500-byte body arrives in three
        // writes of 1024, 1024 and 452 bytes, assuming each read fills the buffer.
        while ((len = inputStream.read(bys)) != -1) {
            bout.write(bys, 0, len);
        }
        bout.close();
        // Closing the caller's stream here means it cannot be read again after this returns.
        inputStream.close();
        return bout.toByteArray();
    }
}
