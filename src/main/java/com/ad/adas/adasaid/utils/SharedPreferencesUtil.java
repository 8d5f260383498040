/*
 * Gives static access to one private preferences file, handing out a new editor on every
 * setSetting call that the caller must commit.
 */
package com.ad.adas.adasaid.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description SharedPreferences读写
 */

public class SharedPreferencesUtil {
    public static SharedPreferences getSetting(Context context) {
        // Every setting shares the single "aidriving" file.
        return context.getSharedPreferences("aidriving", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor setSetting(Context context) {
        return getSetting(context).edit();
    }
}
