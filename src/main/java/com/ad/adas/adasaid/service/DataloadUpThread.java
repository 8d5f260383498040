/*
 * Background uploader that empties the local SQLite tables to a remote endpoint in batches. Every
 * 5 seconds, when the first flag returned by NewWorkUtil.isWifiEnabled is true, it reads rows in
 * ascending id order: all deviceinfos rows, up to 50 devicerecords rows and up to 10 incidents
 * rows. It packs the non-empty sets into one JSON object and POSTs it. Only a 200 reply whose JSON
 * status is 0 deletes the uploaded rows, so a failed upload leaves them to be sent again next
 * cycle.
 */
package com.ad.adas.adasaid.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ad.adas.adasaid.utils.DBhelper;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DataloadUpThread extends Thread {

	private static final Long SLEEPTIME = 5000L;  //5秒
	private DBhelper dbHelper;
	private Context context;
	private String dataUrl = "http://upload.example/b0upload/b0upload.php";
	private SQLiteDatabase database =null;

	public DataloadUpThread(Context context) {
		super();
		dbHelper = new DBhelper(context);
		this.context = context;
	}

	public void run() {
		super.run();
		// The caught interrupt clears the flag, so it is set again; the cycle in progress still
		// runs before the loop exits.
		while (!isInterrupted()) {
			try {
				sleep(SLEEPTIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
				interrupt();
			}
			if (NewWorkUtil.isWifiEnabled(context, false, false)[0]) {
				Log.e("TAG","外网ok");
				try {  
					database = dbHelper.getReadableDatabase();
					JSONObject parent = new JSONObject();
					JSONArray array1 = new JSONArray();
					JSONArray array2 = new JSONArray();
					JSONArray array3 = new JSONArray();
					// deviceinfos has no limit, so every row present now is sent.
					Cursor c1 = database.rawQuery("select * from deviceinfos order by id asc", null);
					//数据整合1
					while (c1.moveToNext()) {
						JSONObject son = new JSONObject();
						son.put("brand", c1.getString(c1.getColumnIndex("brand")));
						son.put("mode", c1.getString(c1.getColumnIndex("mode")));
						son.put("recordtime", c1.getString(c1.getColumnIndex("recordtime")));
						son.put("sn", c1.getString(c1.getColumnIndex("sn")));
						son.put("type", c1.getString(c1.getColumnIndex("type")));
						son.put("setting", c1.getInt(c1.getColumnIndex("setting")));
						son.put("vanishingX", c1.getInt(c1.getColumnIndex("vanishingX")));
						son.put("vanishingY", c1.getInt(c1.getColumnIndex("vanishingY")));
						son.put("cameraHeight", c1.getInt(c1.getColumnIndex("cameraHeight")));
						son.put("cameraCoef", c1.getInt(c1.getColumnIndex("cameraCoef")));
						son.put("status", c1.getInt(c1.getColumnIndex("status")));
						array1.add(son);
					}
					Cursor c2 = database.rawQuery("select * from devicerecords order by id asc LIMIT 50", null);
					//数据整合2
					while (c2.moveToNext()) {
						JSONObject son = new JSONObject();
						son.put("deviceSN", c2.getString(c2.getColumnIndex("deviceSN")));
						son.put("acceleration", c2.getInt(c2.getColumnIndex("acceleration")));
						son.put("distance", c2.getDouble(c2.getColumnIndex("distance")));
						son.put("recordTime", c2.getString(c2.getColumnIndex("recordTime")));
						son.put("rSpeed", c2.getDouble(c2.getColumnIndex("rSpeed")));
						son.put("rTime", c2.getDouble(c2.getColumnIndex("rTime")));
						son.put("speed", c2.getDouble(c2.getColumnIndex("speed")));
						array2.add(son);
					}
					Cursor c3 = database.rawQuery("select * from incidents order by id asc LIMIT 10", null);
					//数据整合3
					while (c3.moveToNext()) {
						JSONObject son = new JSONObject();
						son.put("deviceSN", c3.getString(c3.getColumnIndex("deviceSN")));
						son.put("beginTime", c3.getString(c3.getColumnIndex("beginTime")));
						son.put("endTime", c3.getString(c3.getColumnIndex("endTime")));
						// The screenShot column is not read; every incident is sent with the fixed
						// value "image".
						son.put("screenShot", "image");
						son.put("type", c3.getInt(c3.getColumnIndex("type")));
						array3.add(son);
					}
					Log.e("TAG","%%%%:"+c1.getCount());
					Log.e("TAG","%%%%:"+c2.getCount());
					Log.e("TAG","%%%%:"+c3.getCount());
					// Captured before the cursor is closed, because the later deviceinfos delete
					// needs this count as its LIMIT.
					int deviceInfos = c1.getCount();
					c1.close();
					c2.close();
					c3.close();
					// Empty tables are left out of the payload, and when all three are empty no
					// request is made.
					if (!array1.isEmpty()) {
						parent.put("deviceInfoList", array1);
					}
					if (!array2.isEmpty()) {
						parent.put("deviceRecordList", array2);
					}
					if (!array3.isEmpty()) {
						parent.put("incidentList", array3);
					}
					if (!parent.isEmpty()) {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						// 要访问的URL
						HttpPost httpost = new HttpPost(dataUrl);
	
						if (httpost.isAborted()) {
							Log.e("TAG","网络不通");
						} else {
							// The request body is the fastjson object's string form.
							StringEntity se = new StringEntity(parent.toString());
							se.setChunked(true);
							se.consumeContent();
							httpost.setEntity(se);
							httpost.setHeader("json", "application/json");
							httpost.setHeader("Content-Type","application/json");
							HttpResponse response = httpClient.execute(httpost);
							int code=response.getStatusLine().getStatusCode();
							Log.e("TAG",code+"");
							// The reply body is parsed with org.json. A missing status throws,
							// which skips the deletes, so the batch is sent again next cycle.
							if (code == 200) {
								String strResult = EntityUtils.toString(response
										.getEntity());
								Log.e("TAG", strResult);
								org.json.JSONObject json = new org.json.JSONObject(
										strResult);
								if (json.getInt("status") == 0) {
									// The deviceinfos rows read above are cleared; rows added since stay.
									database.execSQL("delete from deviceinfos where id in(select id from deviceinfos order by id asc LIMIT ?)", new Object[]{deviceInfos});
									// These deletes remove the first 50 and 10 rows by id, the
									// same order and limits used when reading. They are the rows
									// just sent, provided no lower id appeared in between.
									database.execSQL("delete from devicerecords where id in(select id from devicerecords order by id asc LIMIT 50)");
									database.execSQL("delete from incidents where id in(select id from incidents order by id asc LIMIT 10)");
									// The remaining row counts are logged only for diagnostics.
									Cursor c4 = database.rawQuery("select * from deviceinfos", null);
									Log.e("TAG","&&&&:"+c4.getCount());
									c4.close();
									c4 = database.rawQuery("select * from devicerecords", null);
									Log.e("TAG","&&&&:"+c4.getCount());
									c4.close();
									c4 = database.rawQuery("select * from incidents", null);
									Log.e("TAG","&&&&:"+c4.getCount());
									c4.close();
								}
							}
							httpClient.getConnectionManager().shutdown();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					close();
				}
			}
		}
	}
	/**
	 * Closes the handle opened in the cycle; errors are only logged, so the upload loop keeps
	 * running.
	 */
	private void close(){
		try {
			if (database != null) {
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
