/*
 * Sends one HTTP POST to a URL on a background thread as soon as the object is built, and hands
 * the status code and body to the subclass on the main thread through getRequest. The worker
 * thread packs code and body into a two-element array inside a Message and posts it to a Handler
 * on the main Looper. That Handler unpacks the array.
 */
package com.ad.adas.adasaid.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class HttpGetting {

    /**
     * Bound to the main Looper, so getRequest runs on the UI thread whatever thread constructed
     * the object.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            Object[] objs = (Object[]) msg.obj;
            getRequest((Integer) objs[0], (String) objs[1]);
        }
    };


    private String urlPath;

    public HttpGetting(String url) {
        this.urlPath = url;
        // The request starts inside the constructor, so each instance sends exactly one request
        // and has no separate start call.
        getData();
    }

    private void getData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                Object[] objs = new Object[2];
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpost = new HttpPost(urlPath);
                int code = -1;
                InputStream inputStream = null;
                // Preset to -1 so that an exception before the status line leaves code -1 and a
                // null body.
                objs[0] = code;
                try {
                    HttpResponse response = httpClient.execute(httpost);
                    code = response.getStatusLine().getStatusCode();
                    if (code == HttpStatus.SC_OK) {
                        inputStream = response.getEntity().getContent();
                        // The body is read only for status 200; any other status arrives with a
                        // null result.
                        objs[1] = new String(API.readStream(inputStream));
                    }

                    objs[0] = code;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                msg.obj = objs;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Receives -1 and null when the request threw an exception, the status and null for a non-200
     * reply, or 200 and the body text.
     */
    protected abstract void getRequest(Integer code, String result);
}
