/*
 * Stand-in for ShareSDK, which no registry serves: sharing goes to Android's own share sheet.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
