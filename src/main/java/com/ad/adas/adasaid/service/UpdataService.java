/*
 * Background service that keeps several worker threads running. onCreate starts the update-check
 * thread and the download and upload data threads. Each start replaces the settings-sync thread
 * and, when the first flag from isWifiEnabled is true, fetches welcome info, device info, car life
 * and car list data into shared preferences. The welcome image is downloaded to external storage
 * only when its URL differs from the stored one. onDestroy interrupts every thread it holds, and
 * update results arrive through a listener that posts a notification.
 */
package com.ad.adas.adasaid.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.HttpGetting;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.SettingSync;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataService extends Service {
    /**
     * Built once at class load from getSDPath, so later changes to the storage path are not picked
     * up.
     */
    public static final String WELLCOMEIMAGE_PATH = NewWorkUtil.getSDPath() + "/AiDriving/Im/B1wellComeImage";
    public static final String WELLCOMEIMAGE_NAME = "/b1wellcomeimage.jpg";

    private DataloadUpThread dataloadUpThread;
    private DataloadDownThread dataloadDownThread;
    private MyThread syncThread;
    private File image;
    /**
     * Registers the update listener once, then every 60 seconds asks UmengUpdateAgent to check,
     * but only when the first isWifiEnabled flag is true.
     */
    private Thread checkUpdataThread = new Thread() {


        @SuppressLint("SimpleDateFormat")
        public void run() {
            super.run();

            checkUpdate();
            while (!checkUpdataThread.isInterrupted()) {
                try {
                    sleep(60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // sleep clears the interrupt flag when it throws, so it is set again here to
                    // make the loop condition see it. The body still runs one more time before the
                    // loop exits.
                    checkUpdataThread.interrupt();
                }
                if (NewWorkUtil.isWifiEnabled(UpdataService.this,false,false)[0]) {
                    // With auto popup off, results reach the user only through the listener
                    // installed by checkUpdate.
                    UmengUpdateAgent.setUpdateAutoPopup(false);
                    UmengUpdateAgent.update(UpdataService.this);
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Every start launches a sync thread in place of the last one; it runs until its sync
        // succeeds or the service is destroyed.
        if (syncThread != null) {
            // The old thread stops at its next loop check, or sooner if it is sleeping.
            syncThread.interrupt();
        }
        syncThread = new MyThread();
        syncThread.start();
        // Index 0 of the isWifiEnabled result gates these fetches; MyThread uses index 1 instead.
        if (NewWorkUtil.isWifiEnabled(this,false,false)[0]) {

            new HttpGetting(API.URL_GET_WELCOMEINFO) {
                @Override
                protected void getRequest(Integer code, String data) {
                    if (code == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            final String imageurl = jsonObject.getString("imageurl_new");
                            String url = jsonObject.getString("url");
                            SharedPreferencesUtil.setSetting(getApplicationContext()).
                                    putString("welcome_url", url).commit();
                            String n_imageurl = SharedPreferencesUtil.getSetting(
                                    getApplicationContext()).
                                    getString("welcome_imageurl", "");
                            // Only a changed URL is saved and downloaded, so an unchanged welcome
                            // image is not fetched again. The download runs on its own new thread.
                            if (!n_imageurl.equals(imageurl)) {
                                SharedPreferencesUtil.setSetting(getApplicationContext()).
                                        putString("welcome_imageurl", imageurl).commit();
                                new Thread() {
                                    public void run() {
                                        File dir = new File(WELLCOMEIMAGE_PATH);
                                        if (!dir.exists()) {
                                            dir.mkdirs();
                                        }
                                        // The image field is set before the download so that
                                        // downloadImage's error path can delete the partial file.
                                        image = new File(WELLCOMEIMAGE_PATH + WELLCOMEIMAGE_NAME);
                                        downloadImage(imageurl, image.getAbsolutePath());
                                        dataSync("url");
                                    }
                                }.start();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

            };
            new HttpGetting(API.URL_GET_DEVICE_INFO) {

                @Override
                protected void getRequest(Integer code, String data) {

                    if (code == 200) {
                        // Each response body is stored as a raw string under its own key, and only
                        // when the code is 200.
                        SharedPreferencesUtil.setSetting(getApplicationContext()).
                                putString("deviceinfo", data).commit();

                    }

                }
            };
            new HttpGetting(API.URL_GET_CARLEFT) {

                @Override
                protected void getRequest(Integer code, String data) {
                    if (code == 200) {
                        SharedPreferencesUtil.setSetting(getApplicationContext()).
                                putString("carlife", data).commit();

                    }

                }
            };
            new HttpGetting(API.URL_GET_CARLIST_URL) {

                @Override
                protected void getRequest(Integer code, String data) {
                    if (code == 200) {
                        SharedPreferencesUtil.setSetting(getApplicationContext()).
                                putString("carlist", data).commit();

                    }

                }
            };
        }
    }

    class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Retries every 10 seconds until both sync directions complete without an exception.
            while (!isInterrupted()) {
                if (NewWorkUtil.isWifiEnabled(UpdataService.this,false,false)[1]) {
                    try {
                        SettingSync.appToDevice( UpdataService.this.getApplicationContext());
                        SettingSync.deviceToApp(UpdataService.this.getApplicationContext());
                        // Setting the flag and returning ends the thread after a successful sync;
                        // a later start creates a new one.
                        this.interrupt();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    Thread.sleep(1000 * 10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag cleared by sleep so the while condition ends the
                    // loop.
                    this.interrupt();
                }

            }

        }
    }


    private void dataSync(String url) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (checkUpdataThread != null) {
            checkUpdataThread.interrupt();
        }
        if (dataloadDownThread != null) {
            dataloadDownThread.interrupt();
        }
        if (dataloadUpThread != null) {
            dataloadUpThread.interrupt();
        }
        if (syncThread != null) {
            syncThread.interrupt();
        }

    }


    /**
     * 匹配程序版本号
     */
    private void checkUpdate() {
        // Only installs the listener; the actual checks are triggered by the update calls in
        // checkUpdataThread's loop. Status 0 posts a notification with the update log, and every
        // other status is ignored.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        xiaoxituisong(updateInfo.updateLog);
                        break;
                }
            }
        });
    }

    private void init() {
        // checkUpdataThread is a single instance, and a Thread can be started only once; init is
        // called only from onCreate here.
        checkUpdataThread.start();
        dataloadDownThread = new DataloadDownThread(this);
        dataloadDownThread.start();
        dataloadUpThread = new DataloadUpThread(this);
        dataloadUpThread.start();

    }
    @SuppressLint("NewApi")
    private void downloadImage(String url, String Filepath) {

        URL myURL = null;
        URLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            myURL = new URL(url);
            conn = myURL.openConnection();
            conn.connect();
            is = conn.getInputStream();

            fos = new FileOutputStream(new File(Filepath));
            byte buf[] = new byte[1024];
            int numread;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((numread = is.read(buf)) != -1) {
                fos.write(buf, 0, numread);

            }
            is.close();
            fos.close();
        } catch (Exception e) {

            e.printStackTrace();
            // Any failure removes the partially written file, so a truncated image is not left
            // behind.
            if (image.exists()) {
                image.delete();
            }

        }


    }

    private void xiaoxituisong(String msg) { // 消息推送
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_update)).setContentText(msg);
        // Notification channels are required from Android O; creating the channel with the same id
        // again keeps a single "update" channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("update", getString(R.string.app_update),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("update");
        }
        // The fixed id 1 means each new update notice replaces the previous one.
        manager.notify(1, builder.build());
    }


}
