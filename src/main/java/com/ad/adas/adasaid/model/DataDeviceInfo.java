/*
 * Snapshot of a camera device's identity and calibration as flat fields: brand, type, mod and sn
 * strings, a long record time, and six ints for sensitivity, vanishing point, camera height,
 * motion coefficient and status. It is built either empty and filled by setters, or all at once
 * through the eleven-argument constructor. Nothing checks ranges, so a height of 0 or a negative
 * coefficient is stored as given.
 */
package com.ad.adas.adasaid.model;

public class DataDeviceInfo {

    /***
     *    `brand` 设备品牌
     `type` 设备型号
     `mod` 设备版本号
     `sn` 设备ID
     `recordtime` 记录时间
     `setting` 灵敏度

     #vanishingx 、 #vanishingy
       int 消失点 x 、 y 特殊的坐标值
     #cameraheight
      int 相机安装高度 单位CM
     #cameracoef
       int  运动传感器修正系数，单位%
     #status
      int 相机状态
     */
    private String  brand;
    private String type;
    private String mod;
    private String sn;
    private long recordtime;
    private int setting;
    private int vanishingX;
    private int vanishingY;
    /**
     * cameraHeight is in centimetres, so a camera mounted 1.4 m up is stored as 140; cameraCoef is
     * a whole-number percent.
     */
    private int cameraHeight;
    private int cameraCoef;
    private int status;

    /**
     * The arguments follow field order. The six trailing arguments are all int, so swapping
     * vanishingX and vanishingY, or cameraHeight and cameraCoef, compiles and silently stores the
     * wrong values.
     */
    public DataDeviceInfo(String brand, String type, String mod, String sn, long recordtime, int setting, int vanishingX, int vanishingY, int cameraHeight, int cameraCoef, int status) {
        this.brand = brand;
        this.type = type;
        this.mod = mod;
        this.sn = sn;
        this.recordtime = recordtime;
        this.setting = setting;
        this.vanishingX = vanishingX;
        this.vanishingY = vanishingY;
        this.cameraHeight = cameraHeight;
        this.cameraCoef = cameraCoef;
        this.status = status;
    }

    /**
     * Leaves the strings null and every number 0, including status.
     */
    public DataDeviceInfo() {
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getRecordtime() {
        return recordtime;
    }

    public void setRecordtime(long recordtime) {
        this.recordtime = recordtime;
    }

    public int getSetting() {
        return setting;
    }

    public void setSetting(int setting) {
        this.setting = setting;
    }

    public int getVanishingX() {
        return vanishingX;
    }

    public void setVanishingX(int vanishingX) {
        this.vanishingX = vanishingX;
    }

    public int getVanishingY() {
        return vanishingY;
    }

    public void setVanishingY(int vanishingY) {
        this.vanishingY = vanishingY;
    }

    public int getCameraHeight() {
        return cameraHeight;
    }

    public void setCameraHeight(int cameraHeight) {
        this.cameraHeight = cameraHeight;
    }

    public int getCameraCoef() {
        return cameraCoef;
    }

    public void setCameraCoef(int cameraCoef) {
        this.cameraCoef = cameraCoef;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
