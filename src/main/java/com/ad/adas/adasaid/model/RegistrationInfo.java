/*
 * String-only record of a driver registration result: template, driver name, driver id, success
 * flag and ID-card number. It is built empty and filled by setters, or built in one call.
 */
package com.ad.adas.adasaid.model;

public class RegistrationInfo {


    private String moban;
    private String drivername;
    private String driverid;
    private String isok;   //是否成功 0 未成功，成功 1
    private String idnum;    //驾驶员身份证号


    public RegistrationInfo(){}

    /**
     * drivername comes first and moban second, the reverse of the field order. All five parameters
     * are String, so a swap compiles and goes unnoticed.
     */
    public RegistrationInfo(String drivername, String moban, String driverid, String isok, String idnum) {
        this.moban = moban;
        this.drivername = drivername;
        this.driverid = driverid;
        this.isok = isok;
        this.idnum=idnum;
    }



    public String getMoban() {
        return moban;
    }

    public void setMoban(String moban) {
        this.moban = moban;
    }

    public String getDrivername() {
        return drivername;
    }

    public void setDrivername(String drivername) {
        this.drivername = drivername;
    }



    public String getIsok() {
        return isok;
    }

    public void setIsok(String isok) {
        this.isok = isok;
    }

    public String getDriverid() {
        return driverid;
    }

    public void setDriverid(String driverid) {
        this.driverid = driverid;
    }

    public String getIdnum() {
        return idnum;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }
}
