/*
 * Copies settings in both directions between the app and the device. deviceToApp takes version
 * details as JSON, either fetched through API.getVersionInfo or passed in, and stores them key by
 * key in the shared preferences file. appToDevice sends the phone's clock and a language code
 * through API.setSetting, then calls appToDeviceNew, which gathers home and company addresses from
 * preferences and favourites from the collect_poilist table into one JSON object and posts it to
 * the navigation sync URL. Any failure is thrown to the caller, and steps already done stay done.
 */
package com.ad.adas.adasaid.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.HttpSetting;
import com.ad.adas.adasaid.api.request.SetSyncLanguageRequest;
import com.ad.adas.adasaid.api.request.SetSyncTimeRequest;
import com.ad.adas.adasaid.api.response.GetVersionInfoResponse;
import com.ad.adas.adasaid.model.JsonPoi;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配置同步类
 */
public class SettingSync {
    /**
     * 设备同步到APP
     * @param context
     * @param content 传空则从设备获取版本信息, 否则使用传入的JSON数据
     */
    public static void deviceToApp(Context context, Object... content) throws Exception {
        JSONObject jsonData = null;
        // A null or empty varargs array triggers the fetch; otherwise only the first element is
        // used, and it must be a JSONObject or the cast throws ClassCastException.
        if(content == null || content.length < 1) {
            GetVersionInfoResponse resp = API.getVersionInfo(context);
            jsonData = new JSONObject(resp.getData().getValue());
        } else {
            jsonData = (JSONObject)content[0];
        }
        // These four keys are required: a missing one makes getString or getInt throw before later
        // keys are written, while keys already committed stay stored. Each line opens its own
        // editor and commits it synchronously.
        SharedPreferencesUtil.setSetting(context).putString("channel_value", jsonData.getString("channel")).commit();
        SharedPreferencesUtil.setSetting(context).putString("adasVersion_value", jsonData.getString("adasVersion")).commit();
        SharedPreferencesUtil.setSetting(context).putString("versionName_value", jsonData.getString("versionName")).commit();
        SharedPreferencesUtil.setSetting(context).putInt("versionCode", jsonData.getInt("versionCode")).commit();
        try {
            // iccid and imei are optional; if either is missing both end up empty, even when iccid
            // was written just before imei failed.
            SharedPreferencesUtil.setSetting(context).putString("iccid", jsonData.getString("iccid")).commit();
            SharedPreferencesUtil.setSetting(context).putString("imei", jsonData.getString("imei")).commit();
        } catch (Exception e) {
            e.printStackTrace();
            SharedPreferencesUtil.setSetting(context).putString("iccid", "").commit();
            SharedPreferencesUtil.setSetting(context).putString("imei", "").commit();
        }
    }

    /**
     * 同步APP设置到设备
     * @param context
     */
    @SuppressLint("SimpleDateFormat")
    public static void appToDevice(Context context) throws Exception {
        // 同步当前时间
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The time is formatted in the phone's default time zone with a 24-hour clock.
        String curr_time = date_format.format(Calendar.getInstance().getTime());
        API.setSetting(context, new SetSyncTimeRequest(curr_time));
        // 同步语言
        String currentLang = context.getResources().getConfiguration().locale.getCountry();
        // Only the region is checked, so a zh_TW locale gives "TW" and sends zh_CN, while any
        // other country, including an empty one, sends en.
        if (currentLang.contains("CN") || currentLang.contains("TW") || currentLang.contains("HK")) {
            API.setSetting(context, new SetSyncLanguageRequest("zh_CN"));
        } else {
            API.setSetting(context, new SetSyncLanguageRequest("en"));
        }
        appToDeviceNew(context);
    }

    /**
     * 同步APP导航数据到设备
     * @throws Exception
     */
    public static void appToDeviceNew(Context context) throws Exception {
        JSONObject obj = new JSONObject();
        // 家&公司
        String address_home = SharedPreferencesUtil.getSetting(context).getString("address_home", "");
        // Addresses are stored as title#lat#lon, so "Home#31.2#121.5" yields title Home, lat 31.2
        // and lon 121.5; fewer than three fields or a non-numeric coordinate throws.
        if (!address_home.isEmpty()) {
            String[] address = address_home.split("#");
            String title = address[0];
            double lat = Double.parseDouble(address[1]);
            double lon = Double.parseDouble(address[2]);
            JsonPoi jsonPoi = new JsonPoi(title, lat, lon);
            obj.put("home", jsonPoi.toJsonObject());
        }
        String address_company = SharedPreferencesUtil.getSetting(context).getString("address_company", "");
        if (!address_company.isEmpty()) {
            String[] address = address_company.split("#");
            String title = address[0];
            double lat = Double.parseDouble(address[1]);
            double lon = Double.parseDouble(address[2]);
            JsonPoi jsonPoi = new JsonPoi(title, lat, lon);
            obj.put("company", jsonPoi.toJsonObject());
        }
        // 收藏
        SQLiteDatabase db = new DBhelper(context).getReadableDatabase();
        // app => 设备
        Cursor cursor = db.rawQuery("select * from collect_poilist order by id desc", null);
        // Rows come highest id first, and that order is kept in the favorite array.
        JSONArray favoriteArray = new JSONArray();
        while (cursor.moveToNext()) {
            JsonPoi jsonPoi = new JsonPoi(
                    cursor.getString(cursor.getColumnIndex("poiwordkey")),
                    cursor.getDouble(cursor.getColumnIndex("lat")),
                    cursor.getDouble(cursor.getColumnIndex("lon")));
            favoriteArray.put(jsonPoi.toJsonObject());
        }
        // Cursor and database are closed before the network post, so the database is not held open
        // during the request.
        cursor.close();
        db.close();
        // favorite is always sent, possibly as an empty array, while home and company are left out
        // when unset.
        obj.put("favorite", favoriteArray);
        // 发送数据到设备
        HttpSetting.httpPostData(API.URL_SET_NAVISYNCDATA, obj.toString());
    }
}
