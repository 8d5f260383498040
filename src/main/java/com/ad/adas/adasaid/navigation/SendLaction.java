/*
 * Sends navigation commands as JSON over HTTP and records each named destination in the
 * history_poilist table. The two-point startLaction wraps its points in a list and delegates to
 * the list overload. That overload checks that navigation is available and throttles sends to one
 * per three seconds. It then writes history, builds the nested set/BNavi message, picks a URL from
 * the network state and stored imei, and posts it with a loading dialog shown until a response
 * code arrives. stopLaction posts a stopBNavi message to the fixed API URL, with no throttle and
 * no history write.
 */
package com.ad.adas.adasaid.navigation;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.HttpSetting;
import com.ad.adas.adasaid.task.LoadingDialog;
import com.ad.adas.adasaid.utils.DBhelper;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendLaction {
    private Activity activity;
    /**
     * Static so the throttle spans instances; each list tap creates a new SendLaction, so an
     * instance field would never block anything.
     */
    private static long preTime = 0L;
    private DBhelper dbHelper;
    private SQLiteDatabase database = null;
    private LoadingDialog dialog;

    public SendLaction(Activity activity) {
        this.activity = activity;
        dbHelper = new DBhelper(activity);
        dialog = new LoadingDialog(activity);
    }

    //开启一个导航路线
    public void startLaction(String title, LatLng pt_start, LatLng pt_end, int RoutePlan_Mode) {
        ArrayList<LatLng> latlngs = new ArrayList<>();
        latlngs.add(pt_start);
        latlngs.add(pt_end);
        startLaction(title, latlngs, RoutePlan_Mode);
    }

    //开启一个途经多点路线

    /**
     * 注意latlngs 是多个点连接而成，最后一个点为终点，记入历史记录
     */
    public void startLaction(String title, ArrayList<LatLng> latlngs, int RoutePlan_Mode) {
        if (!NewWorkUtil.isNavitionEnabled(activity, false)) {
            ToastUtil.showMessage(activity, activity.getString(R.string.not_navition));
            return;
        }
        long currentTime = System.currentTimeMillis();
        // For example, a send at 10000 ms sets preTime to 10000. A second send at 12500 fails the
        // check, since 12500 is not greater than 13000, and shows send_too_fast. One at 13001
        // passes. preTime is set before the later checks, so a send that returns early still
        // starts the three-second window.
        if (currentTime > preTime + 3000) {
            preTime = currentTime;

            if (title != null && !title.isEmpty()) {
                database = dbHelper.getWritableDatabase();
                // Earlier rows with the same title are deleted before inserting, so this path
                // leaves one history row per title.
                database.delete("history_poilist", "poiwordkey=?", new String[]{title});
                ContentValues values = new ContentValues();
                values.put("poiwordkey", title);
                // The last point is taken as the destination; an empty list would make get(-1)
                // throw.
                values.put("lat", latlngs.get(latlngs.size() - 1).latitude);
                values.put("lon", latlngs.get(latlngs.size() - 1).longitude);
                database.insert("history_poilist", null, values);
                database.close();
            }
            try {
                //在导航数据中添加第2层JSONObject值,地理位置信息
                JSONObject json = new JSONObject();
                json.put("msgType", "set");//设置:"set" , 获取:"get"
                JSONObject data = new JSONObject();
                data.put("type", "BNavi");
                JSONObject value = new JSONObject();
                value.put("line_mode", RoutePlan_Mode);
                value.put("keyWord", title);
                String imei = SharedPreferencesUtil.getSetting(activity).getString("imei", "");
                value.put("imei", imei);

                JSONArray json_latlngs = new JSONArray();
                for (LatLng latLng : latlngs) {
                    // A single null point abandons the whole send before any request is made or
                    // the dialog is shown.
                    if (latLng == null) {
                        ToastUtil.showMessage(activity, activity.getString(R.string.not_location));
                        return;
                    }
                    JSONObject json_latlng = new JSONObject();
                    json_latlng.put("latitude", latLng.latitude);
                    json_latlng.put("longitude", latLng.longitude);
                    json_latlngs.put(json_latlng);
                }
                value.put("latlngs", json_latlngs);
                data.put("value", value);//添加第3层数据
                json.put("msgData", data);

                //发送数据并提示结果
                String url = "";
                // With no stored imei only the API URL is used, and the method returns without a
                // message unless index 1 of the network check is true. With an imei, index 0
                // selects the fixed navigation server URL, and index 1, checked afterwards,
                // overrides it when both are true. When neither is true, the user gets a toast and
                // no request is sent.
                if ("".equals(imei)) {
                    if (!NewWorkUtil.isWifiEnabled(activity, false, true)[1]) return;
                    url = API.URL_REQUEST_JSON;
                } else {
                    if (NewWorkUtil.isWifiEnabled(activity, false, false)[0]) {
                        url = "http://navi-server.example/wechat/index.php/Index/navi";
                    }
                    if (NewWorkUtil.isWifiEnabled(activity, false, false)[1]) {
                        url = API.URL_REQUEST_JSON;
                    }
                    if (!NewWorkUtil.isWifiEnabled(activity, false, false)[0]&& !NewWorkUtil.isWifiEnabled(activity, false, false)[1]) {
                        ToastUtil.showMessage(activity, activity.getString(R.string.please_link_to_the_internet));
                        return;
                    }
                }

                // The dialog is dismissed in getRequest whatever the response code is, so every
                // request that starts also clears it.
                dialog.show();
                new HttpSetting(url) {
                    @Override
                    protected void getRequest(Integer code) {
                        dialog.dismiss();
                        if (code == 200) {
                            ToastUtil.showMessage(activity, activity.getString(R.string.send_success));
                        } else {
                            ToastUtil.showMessage(activity, activity.getString(R.string.send_fail));
                        }
                    }
                }.sendData(json.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            ToastUtil.showMessage(activity, activity.getString(R.string.send_too_fast));
        }
    }

    public void stopLaction() {
        // This network check runs before the navigation check and returns without a message when
        // index 1 is false.
        if (!NewWorkUtil.isWifiEnabled(activity, false, true)[1]) return;
        if (!NewWorkUtil.isNavitionEnabled(activity, false)) {
            ToastUtil.showMessage(activity, activity.getString(R.string.not_navition));
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("msgType", "set");//设置:"set" , 获取:"get"
            JSONObject data = new JSONObject();
            data.put("type", "stopBNavi");
            json.put("msgData", data);
            dialog.show();
            new HttpSetting(API.URL_REQUEST_JSON) {
                @Override
                protected void getRequest(Integer code) {
                    dialog.dismiss();
                    // A successful stop is silent; only a non-200 code shows a message.
                    if (code != 200) {
                        ToastUtil.showMessage(activity, activity.getString(R.string.send_fail));
                    }
                }
            }.sendData(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
