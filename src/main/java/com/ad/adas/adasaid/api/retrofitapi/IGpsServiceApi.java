/*
 * Declares the HTTP endpoints that ApiClient turns into calls, each returning the raw ResponseBody
 * for the caller to parse. Relative paths under adasPlat go to the platform server at ApiClient's
 * base URL. They cover login, paged install records, driver records, acceptance results, avatar
 * upload and face models. The absolute URLs on port 8080 go to the device, which ApiClient's
 * interceptor may redirect, and cover sensor and brake settings, the load acceptance test and the
 * steps of face registration.
 */
package com.ad.adas.adasaid.api.retrofitapi;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface IGpsServiceApi {

        //登录
        @FormUrlEncoded
        @POST("adasPlat/wechatLogin.html")
        Call<ResponseBody> login(@Field("userName") String userName, @Field("password") String password);

        //获取安装信息
        @GET("adasPlat/installInfo/getInstallInfo.html?")
        Call<ResponseBody> getInstallInfo(@Query("installPhoneNo") String installPhoneNo, @Query("page") int page, @Query("pageSize") int pageSize);

        //添加司机信息
        @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
        @POST("adasPlat/driverInfo/saveDriverInfo.html?")
        Call<ResponseBody> addDriver(@Query("userId") String userId, @Query("plateNo") String plateNo, @Body RequestBody jsonData);

        /**
         * 安装测试完成后提交物理测试结果.
         */
        @POST("adasPlat/installInfo/saveInstallInfo.html")
        Call<ResponseBody> submitAcceptanceResult(@Body RequestBody data);

        //上传头像
        @Multipart
        @POST("adasPlat/driverInfo/fileUpload.html")
        Call<ResponseBody> uploadMemberIcon(@Part MultipartBody.Part photo, @Part("fileName") RequestBody description);

        /**
         * 上传人脸图片
         */
        @POST("adasPlat/faceModel/saveFaceModel.html")
        Call<ResponseBody> saveFaceMode(@Body RequestBody faceModelInfo);


        //系统参数设置
        @POST("http://192.168.43.1:8080/sensorSet")
        public Call<ResponseBody> sensorSet(@Body RequestBody body);

        //制动系统
        @POST("http://192.168.43.1:8080/updateBreakCfg")
        Call<ResponseBody> brakeSystem(@Body RequestBody body);

        //安装测试
        @FormUrlEncoded
        @POST("http://192.168.43.1:8080/loadAcceptance")
        Call<ResponseBody> loadAcceptance(@Field("loadData") String loadData);

        //人脸预录
        @POST("http://192.168.43.1:8080/startFaceRegister")
        Call<ResponseBody> startFacePriming();

        //人脸预录
        @POST("http://192.168.43.1:8080/faceDetecte")
        Call<ResponseBody> facePriming();

        //提交录入人脸预览结果
        @POST("http://192.168.43.1:8080/saveFaceDetecteResult")
        Call<ResponseBody> submitFaceDetectionResults(@Body RequestBody body);

        //完成录入
        @POST("http://192.168.43.1:8080/finishFaceRegister")
        Call<ResponseBody> facePrimingFinsh(@Body RequestBody body);
}
