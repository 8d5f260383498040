package com.ad.adas.adasaid.api.retrofitapi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static String baseUrl = "http://203.0.113.10/";
    private static Retrofit client;
    private static IGpsServiceApi gitApiInterface;
    private static OkHttpClient okHttpClient;

    public static IGpsServiceApi getClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(60, TimeUnit.SECONDS)//设置读取超时时间
                .build();
        client = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())//数据解析器
                .build();
        gitApiInterface = client.create(IGpsServiceApi.class); // 创建网络请求接口的实例
        return gitApiInterface;
    }
}
