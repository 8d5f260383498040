package com.ad.adas.adasaid.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description SharedPreferences读写
 */

public class SharedPreferencesUtil {
    public static SharedPreferences getSetting(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. Every setting shares the single "aidriving" file.
        return context.getSharedPreferences("aidriving", 0);
    }

    public static SharedPreferences.Editor setSetting(Context context) {
        return getSetting(context).edit();
    }
}
