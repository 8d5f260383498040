/*
 * Builds a query request that fastjson writes as an object with msgType, which starts as get, and
 * msgData, which holds the single field type. The constructor takes one of the TYPE_ constants, or
 * any other string, and wraps it in the inner Data object. The getters and setters let the
 * serializer and callers read or replace either part.
 */
package com.ad.adas.adasaid.api.request;

import com.alibaba.fastjson.annotation.JSONField;

public class GetRequest {
    /**
     * These strings are the values for the type field; only the string itself goes on the wire,
     * and the constructor does not check that it is one of them.
     */
    public static final String TYPE_CAMERAHEIGHT="CameraHeight";    //摄像头高度
    public static final String TYPE_VIDEOLIST="videoList";    //视频列表
    public static final String TYPE_RECORDDURATION="recordDuration";  //录制时长

    public static final String TYPE_NAVI="navi";
    public static final String TYPE_STOPNAVI="stopNavi";
    public static final String TYPE_EMULATESPEED="emulateSpeed";
    public static final String TYPE_EMULATESPEEDMODE="emulateSpeedMode";
    public static final String TYPE_VOLUME="volumeInfo";
    public static final String TYPE_FCWALERTMODEL="humanVoice";    //语音模式
    public static final String TYPE_PROMPT="prompt";    //播报模式
    public static final String TYPE_PROMPT_AUTO="autoStandardize";    //规范播报模式
    public static final String TYPE_DISPLAYCARFRAME="displayCarFrame";    //车辆车框
    public static final String TYPE_DISPLAYCPUINOF="displayCpuInof";    //显示CPU
    public static final String TYPE_DISPLAYDETECTTIME="displayDetectTime";   //显示检测时长
    public static final String TYPE_DISPLAYDISTANCE="displayDistance";    //显示距离
    public static final String TYPE_LANGUAGE="language";  //语言
    public static final String TYPE_INTERSECTION="intersection";  //路口
    public static final String TYPE_SYNCTIME="syncTime";   //同步时间

    public static final String TYPE_GETTIME="getTime";





    public static final String TYPE_DELETEVIDEO="deleteVideo";    //删除视频
    public static final String TYPE_VERSIONINFO="versionInfo";   //版本信息
    public static final String TYPE_SENSITIVITY="sensitivity";  //碰撞灵敏度
    public static final String TYPE_DEVELOPERMODE="developerMode";  //开发者模式
    public static final String TYPE_DETECTPCW="detectPcw";
    public static final String TYPE_WIFI="wifi";  //wifi

    /**
     * Callers can replace the default get through setMsgType; the type field does not change with
     * it.
     */
    @JSONField(name = "msgType")
    String msgType="get";

    @JSONField(name = "msgData")
    Data data;

    /**
     * Each call creates a new Data; a null type is stored as given.
     */
    public GetRequest(String type){
        data=new Data(type);
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so it can only be created through an enclosing GetRequest,
     * as the constructor does.
     */
    class Data{
        @JSONField(name = "type")
        String type;

        public Data(String type){
            this.type=type;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

}
