/*
 * Carries a driver's face-model payload with its identifying data: driver id, SIM number,
 * department id, version name and code, and an image URL, all as strings. Three constructors cover
 * the empty, minimal and full cases, and each field has a getter and setter.
 */
package com.ad.adas.adasaid.model;

public class FaceModle {

    //驾驶员的身份证号
    private String driverId;

    //人脸模型
    private String faceModel;

    //SIM卡号
    private String simNo;

    private  String versionName;
    private  String versionCode;
    private String imageUrl;
    /**
     * depId is a String here, while AccDetails keeps it as an int, so moving the value between
     * them needs a conversion.
     */
    private  String  depId;


    public FaceModle(){}

    /**
     * Minimal form, which leaves versionName, versionCode, imageUrl and depId null.
     */
    public FaceModle(String driverId, String faceModel, String simNo) {
        this.driverId = driverId;
        this.faceModel = faceModel;
        this.simNo = simNo;
    }

    /**
     * depId is the second argument although it is declared last. All seven parameters are String,
     * so any misordering compiles and puts values in the wrong fields.
     */
    public FaceModle(String driverId,String depId, String faceModel, String simNo,String versionName,String versionCode,String  imagUrl) {
        this.driverId = driverId;
        this.faceModel = faceModel;
        this.simNo = simNo;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.imageUrl = imagUrl;
        this.depId = depId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getFaceModel() {
        return faceModel;
    }

    public void setFaceModel(String faceModel) {
        this.faceModel = faceModel;
    }

    public String getSimNo() {
        return simNo;
    }

    public void setSimNo(String simNo) {
        this.simNo = simNo;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * The accessor pair is spelled getimageUrl/setimageUrl with a lowercase i, and callers must
     * match that spelling exactly.
     */
    public String getimageUrl() {
        return imageUrl;
    }

    public void setimageUrl(String imagUrl) {
        this.imageUrl = imagUrl;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }
}
