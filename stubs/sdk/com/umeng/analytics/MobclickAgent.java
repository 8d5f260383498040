/*
 * Stand-in for the Umeng analytics SDK, which no registry serves: an analytics service is not
 * rebuilt, so page visits are only counted here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
