/*
 * Stand-in for the Umeng update SDK (not served by any registry). It is an app-store update
 * service, which is not rebuilt: every check answers "no update" (status 1) to the listener,
 * on the main thread, and there is nothing to pop up.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    public static final int STATUS_NO_UPDATE = 1;
    private static UmengUpdateListener listener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        final UmengUpdateListener current = listener;
        if (current == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }
}
