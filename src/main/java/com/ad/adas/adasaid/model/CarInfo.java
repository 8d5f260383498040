/*
 * Mutable holder for a vehicle's name, its image and four integer camera-mounting measurements.
 * Only the implicit no-argument constructor exists, so each measurement reads 0 and each string
 * reads null until its setter is called.
 */
package com.ad.adas.adasaid.model;

public class CarInfo {

    private String carName;
    private String carImage;

    private int cameraHeight;//相机离地高度
    /**
     * Spelled verhicleWidth, and the getter and setter carry the same spelling, so any name-based
     * mapping has to use it too.
     */
    private int  verhicleWidth;//车宽
    private int  cameraOffset;//相机偏离中心位置
    private int  cameraBefore;//相机前端距车头距离

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarImage() {
        return carImage;
    }

    public void setCarImage(String carImage) {
        this.carImage = carImage;
    }

    public int getCameraHeight() {
        return cameraHeight;
    }

    public void setCameraHeight(int cameraHeight) {
        this.cameraHeight = cameraHeight;
    }

    public int getVerhicleWidth() {
        return verhicleWidth;
    }

    public void setVerhicleWidth(int verhicleWidth) {
        this.verhicleWidth = verhicleWidth;
    }

    public int getCameraOffset() {
        return cameraOffset;
    }

    public void setCameraOffset(int cameraOffset) {
        this.cameraOffset = cameraOffset;
    }

    public int getCameraBefore() {
        return cameraBefore;
    }

    public void setCameraBefore(int cameraBefore) {
        this.cameraBefore = cameraBefore;
    }
}
