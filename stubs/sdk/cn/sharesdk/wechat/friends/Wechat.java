/*
 * Stand-in for ShareSDK, which no registry serves: sharing goes to Android's own share sheet.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
