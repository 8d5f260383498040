/*
 * Process-wide static slots for the current login and driver records, null until assigned.
 */
package com.ad.adas.adasaid.model;

public class AppDate {

    //用户登录信息
    public static LoginInfo loginInfo;

    //驾驶员登录信息
    public static DriverInfo driverInfo;
}
