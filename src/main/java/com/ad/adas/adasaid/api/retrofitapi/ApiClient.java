/*
 * Builds the Retrofit implementation of IGpsServiceApi, used both for the platform server and for
 * the device on the local network. Relative endpoint paths resolve against baseUrl. Absolute
 * device URLs pass through an interceptor that swaps the fixed device host for deviceHost. Each
 * getClient call creates a fresh OkHttpClient and Retrofit and overwrites the static fields, so
 * instances returned earlier keep their old settings.
 */
package com.ad.adas.adasaid.api.retrofitapi;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Read once when the class loads, so setting adas.platform.host after that has no effect.
     */
    private static String baseUrl = "http://" + System.getProperty("adas.platform.host", "203.0.113.10") + "/";
    /** IGpsServiceApi names the device by its fixed address; the property adas.device.host replaces it. */
    private static String deviceHost = System.getProperty("adas.device.host", "192.168.43.1");
    private static Retrofit client;
    private static IGpsServiceApi gpsServiceApi;
    private static OkHttpClient okHttpClient;

    public static IGpsServiceApi getClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Only an exact host match is rewritten, and only the host changes:
                        // scheme, port and path stay, so a device call on port 8080 still uses
                        // port 8080 on deviceHost.
                        if (request.url().host().equals("192.168.43.1"))
                            request = request.newBuilder().url(request.url().newBuilder().host(deviceHost).build()).build();
                        return chain.proceed(request);
                    }
                })
                .build();
        client = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())//数据解析器
                .callbackExecutor(new Executor() {
                    // Callbacks reach the main thread, as Retrofit does by itself on the phone.
                    private final Handler main = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                })
                .build();
        gpsServiceApi = client.create(IGpsServiceApi.class); // 创建网络请求接口的实例
        return gpsServiceApi;
    }
}
