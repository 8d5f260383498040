/*
 * Serializable record of one installation: check status, department id, install time, device
 * ICCID, plate number, contact phone, an image list and a note. It is filled through one of two
 * constructors or through its setters, and each field has a plain getter and setter. Nothing is
 * validated, so nulls and zeros pass straight through.
 */
package com.ad.adas.adasaid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field is a primitive, a String or an ArrayList of String, so default Java serialization
 * covers the whole object.
 */
public class AccDetails implements Serializable {

    private int checkStatus;                //数据检测
    private int depId;
    private  long installTime;             //安装时间
    private String iccid;                  //设备iccid
    private String plateNo;                 //车牌号
    private String installPhoneNo;         //联系电话
    private ArrayList<String> installImages;  //安装图片
    private  String emeo;                         //备注


    public AccDetails() {
    }

    /**
     * Short form, which leaves installImages and emeo null. The parameter order checkStatus,
     * installTime, depId differs from the field order, and two int literals in the second and
     * third slots compile either way, so swapping them goes unnoticed.
     */
    public AccDetails(int checkStatus,long  installTime,int depId, String iccid, String plateNo, String installPhoneNo) {
        this.checkStatus = checkStatus;
        this.installTime = installTime;
        this.depId = depId;
        this.iccid = iccid;
        this.plateNo = plateNo;
        this.installPhoneNo = installPhoneNo;
    }

    /**
     * Full form. It stores the caller's list reference without copying it, so later edits to that
     * list show through getInstallImages.
     */
    public AccDetails(int checkStatus, long installTime, int depId, String iccid, String plateNo, String installPhoneNo, ArrayList<String> installImages,String emeo) {
        this.checkStatus = checkStatus;
        this.depId = depId;
        this.installTime = installTime;
        this.iccid = iccid;
        this.plateNo = plateNo;
        this.installPhoneNo = installPhoneNo;
        this.installImages = installImages;
        this.emeo = emeo;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }
    public int getDepId() {
        return depId;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }
    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getInstallPhoneNo() {
        return installPhoneNo;
    }

    public void setInstallPhoneNo(String installPhoneNo) {
        this.installPhoneNo = installPhoneNo;
    }

    public ArrayList<String> getInstallImages() {
        return installImages;
    }

    public void setInstallImages(ArrayList<String> installImages) {
        this.installImages = installImages;
    }

    public String getEmeo() {
        return emeo;
    }

    public void setEmeo(String emeo) {
        this.emeo = emeo;
    }

    /**
     * Leaves out installImages and emeo, so two instances that differ only in those fields print
     * the same.
     */
    @Override
    public String toString() {
        return "AccDetails{" +
                "checkStatus=" + checkStatus +
                ", depId="+depId +
                ", installTime=" + installTime +
                ", iccid='" + iccid + '\'' +
                ", plateNo='" + plateNo + '\'' +
                ", installPhoneNo='" + installPhoneNo + '\'' +
                '}';
    }
}
