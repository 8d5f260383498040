/*
 * Posts JSON text by HTTP POST to the URL given at construction and hands the outcome back on the
 * main thread. sendData(HashMap) copies each entry into a fastjson object and passes its text to
 * sendData(String). That method runs the request on a new thread and puts the status code, or -1
 * on any exception, into a Message, with the body as text only for status 200. A handler on the
 * main looper then passes the code and the body to the two getRequest methods, which are empty and
 * protected here. httpPostData is a blocking static form that hands nothing back.
 */
package com.ad.adas.adasaid.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpSetting {
    private String url;
    /**
     * The URL is kept for every later sendData call on this instance.
     */
    public HttpSetting(String url){
        this.url=url;
    }

    protected void getRequest(String message){

    }

    protected void getRequest(Integer code){

    }

    private Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void dispatchMessage(Message msg) {
            // Both callbacks run for each message, code first; the String one gets null whenever
            // the status was not 200 or the request failed.
            getRequest(msg.what);
            getRequest((String)msg.obj);
        }
    };

    public void sendData(HashMap<String, Object> hashMap) {
        Iterator<Map.Entry<String, Object>> iter = hashMap.entrySet().iterator();
        JSONObject jsonObject=new JSONObject();
        while (iter.hasNext()){
            Map.Entry<String, Object> entry = iter.next();
            jsonObject.put(entry.getKey(),entry.getValue());
        }
        sendData(jsonObject.toString());
    }

    public void sendData(String value) {
        final String json=value;
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = new Message();
                try {
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpPost httpost = new HttpPost(url);
                    StringEntity se = new StringEntity(json, "UTF-8");
                    se.setChunked(true);
                    se.consumeContent();
                    httpost.setEntity(se);
                    httpost.setHeader("Content-Type",
                            "application/json");
                    HttpResponse httpResponse = httpclient.execute(httpost);
                    msg.what = httpResponse.getStatusLine().getStatusCode();
                    // Only a 200 response has its body read, so a 404, for example, reaches the
                    // handler with what set to 404 and obj still null.
                    if (msg.what == 200) {
                        InputStream inputStream = httpResponse.getEntity()
                                .getContent();
                        msg.obj = new String(API.readStream(inputStream));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // -1 cannot be an HTTP status, so it marks a request that threw before or
                    // while getting a response.
                    msg.what=-1;
                }
                // This is sent after the try, so the handler also runs after a failure, with what
                // set to -1.
                handler.sendMessage(msg);
            }
        };
        t.start();
    }


    /**
     * Blocks until the server answers, so on Android it has to be called off the main thread, and
     * it throws whatever building or executing the request throws.
     */
    public static void httpPostData(String url, String json) throws Exception {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpPost httpost = new HttpPost(url);
        StringEntity se = new StringEntity(json, "UTF-8");
        se.setChunked(true);
        se.consumeContent();
        httpost.setEntity(se);
        httpost.setHeader("Content-Type",
                    "application/json");
        HttpResponse httpResponse = httpclient.execute(httpost);
        httpResponse.getStatusLine().getStatusCode();
        httpclient.getConnectionManager().shutdown();
    }
}
