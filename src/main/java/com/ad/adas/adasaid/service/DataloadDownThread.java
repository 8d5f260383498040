/*
 * Background poller that copies collected data from a device on the local network into the app's
 * SQLite database. Every 10 seconds, when the second flag returned by NewWorkUtil.isWifiEnabled is
 * true, it POSTs to the device's getCollectionData endpoint. It parses three JSON arrays, inserts
 * their objects as rows of the deviceinfos, devicerecords and incidents tables, and logs each
 * table's row count. The database is opened in each cycle and closed in finally, and the loop ends
 * once the thread is interrupted.
 */
package com.ad.adas.adasaid.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ad.adas.adasaid.utils.DBhelper;
import com.ad.adas.adasaid.utils.NewWorkUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataloadDownThread extends Thread {

    private static final Long SLEEPTIME = 10000L; // 10秒
    private String dataUrl = "http://" + System.getProperty("adas.device.host", "192.168.43.1") + ":8080/getCollectionData";
    private Context context;
    /**
     * Shared by run and close; it keeps the last opened handle, including after that handle is
     * closed.
     */
    private SQLiteDatabase database = null;
    private DBhelper dbHelper;

    public DataloadDownThread(Context context) {
        super();
        this.context = context;
        dbHelper = new DBhelper(context);
    }

    public void run() {
        super.run();
        while (!isInterrupted()) {
            // Catching the interrupt clears the thread's interrupted flag, so interrupt() sets it
            // again. The current cycle still runs once more, network step included, before the
            // loop condition ends the thread.
            try {
                sleep(SLEEPTIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
                interrupt();
            }
            if (NewWorkUtil.isWifiEnabled(context, false, false)[1]) {
                Log.e("TAG","内网ok");
                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    // 要访问的URL
                    HttpPost httpost = new HttpPost(dataUrl);
                    HttpResponse response = httpClient.execute(httpost);
                    // Only a 200 response is processed; any other status leaves the tables
                    // unchanged until the next cycle.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
                        // All three keys must be present before anything is written. A missing key
                        // throws, the catch below swallows it, and the whole response is dropped.
                        JSONArray jsonArray1 = new JSONArray(json.get("deviceInfoList").toString());
                        JSONArray jsonArray2 = new JSONArray(json.get("deviceRecordList").toString());
                        JSONArray jsonArray3 = new JSONArray(json.get("incidentList").toString());
                        /**插入deviceinfos*/
                        database = dbHelper.getWritableDatabase();
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject = jsonArray1.getJSONObject(i);
                            ContentValues contentValue = new ContentValues();
                            contentValue.put("brand", jsonObject.getString("brand"));
                            contentValue.put("mode", jsonObject.getString("mode"));
                            contentValue.put("recordtime", jsonObject.getString("recordtime"));
                            contentValue.put("setting", jsonObject.getInt("setting"));
                            contentValue.put("sn", jsonObject.getString("sn"));
                            contentValue.put("type", jsonObject.getString("type"));
                            contentValue.put("vanishingX", jsonObject.getInt("vanishingX"));
                            contentValue.put("vanishingY", jsonObject.getInt("vanishingY"));
                            contentValue.put("cameraHeight", jsonObject.getInt("cameraHeight"));
                            contentValue.put("cameraCoef", jsonObject.getInt("cameraCoef"));
                            contentValue.put("status", jsonObject.getInt("status"));
                            database.insert("deviceinfos", null, contentValue);
                        }
                        /**插入devicerecords*/
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject jsonObject = jsonArray2.getJSONObject(i);
                            ContentValues contentValue = new ContentValues();
                            contentValue.put("deviceSN", jsonObject.getString("deviceSN"));
                            contentValue.put("acceleration", jsonObject.getInt("acceleration"));
                            contentValue.put("distance", jsonObject.getDouble("distance"));
                            contentValue.put("recordTime", jsonObject.getString("recordTime"));
                            contentValue.put("rSpeed", jsonObject.getDouble("rSpeed"));
                            contentValue.put("rTime", jsonObject.getDouble("rTime"));
                            contentValue.put("speed", jsonObject.getDouble("speed"));
                            database.insert("devicerecords", null, contentValue);
                        }
                        /**插入incidents*/
                        for (int i = 0; i < jsonArray3.length(); i++) {
                            JSONObject jsonObject = jsonArray3.getJSONObject(i);
                            ContentValues contentValue = new ContentValues();
                            contentValue.put("deviceSN", jsonObject.getString("deviceSN"));
                            contentValue.put("beginTime", jsonObject.getString("beginTime"));
                            contentValue.put("endTime", jsonObject.getString("endTime"));
                            contentValue.put("screenShot", jsonObject.getString("screenShot"));
                            contentValue.put("type", jsonObject.getInt("type"));
                            database.insert("incidents", null, contentValue);
                        }

                        // The row counts are logged only for diagnostics, and each cursor is
                        // closed right after its count is read.
                        Cursor c1 = database.rawQuery("select * from deviceinfos", null);
                        Log.e("TAG","XXXXX:"+c1.getCount());
                        c1.close();
                        c1 = database.rawQuery("select * from devicerecords", null);
                        Log.e("TAG","XXXXX:"+c1.getCount());
                        c1.close();
                        c1 = database.rawQuery("select * from incidents", null);
                        Log.e("TAG","XXXXX:"+c1.getCount());
                        c1.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path after the Wi-Fi check, including non-200 responses and
                    // exceptions, so the last opened handle is closed each cycle. The next cycle
                    // opens the database again.
                    close();
                }
            }
        }
    }

    /**
     * Closes the stored handle if one was ever opened; exceptions are only logged, so the polling
     * loop keeps going.
     */
    private void close() {
        try {
            if (database != null) {
                database.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
