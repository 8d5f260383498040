package com.ad.adas.adasaid.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.ad.adas.adasaid.R;

/**
 * The phone's network state toward the internet and the device, and the features of the
 * device's channel (res/values/features.xml).
 */
public class NewWorkUtil {
    /** Data-carrying hotspot kinds: a device hotspot whose SSID holds one also reaches the internet. */
    public static final String[] GPRS_TYPES = {"4G", "3G", "GPRS"};
    public static String GPRS_NAME = GPRS_TYPES[0];
    private static final int FEATURE_NAVIGATION = 1;
    private static final int FEATURE_NEW_API = 10;

    /**
     * Returns {internet, device}: device when the phone's Wi-Fi is a device hotspot (ADAS_ or
     * B1_WIFI_), internet when a connected network is not that hotspot or the hotspot carries
     * data. showInternet and showDevice toast when their flag is false.
     */
    public static boolean[] isWifiEnabled(Context context, boolean showInternet, boolean showDevice) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        String ssid = wm.isWifiEnabled() && wm.getConnectionInfo() != null ? wm.getConnectionInfo().getSSID() : "";
        boolean device = ssid != null && (ssid.contains("ADAS_") || ssid.contains("B1_WIFI_"));
        boolean gprs = false;
        for (String type : GPRS_TYPES) {
            gprs |= device && ssid.contains(type);
        }
        boolean internet = info != null && info.isConnected()
                && (info.getType() != ConnectivityManager.TYPE_WIFI || !device || gprs);
        if (showInternet && !internet)
            ToastUtil.showMessage(context, context.getString(R.string.no_internet));
        if (showDevice && !device)
            ToastUtil.showMessage(context, context.getString(R.string.no_device_wifi));
        return new boolean[]{internet, device};
    }

    /**
     * The same check; on the device's Wi-Fi it opens the screen of the given action.
     */
    public static boolean[] isWifiEnabled(Context context, boolean showInternet, boolean showDevice, String action) {
        boolean[] enabled = isWifiEnabled(context, showInternet, showDevice);
        if (enabled[1])
            context.startActivity(new Intent(action));
        return enabled;
    }

    /**
     * Whether the device channel has the feature; channels and their features are listed in
     * R.array.channel_features as "channel:feature,feature,...".
     */
    public static boolean isEnabled(Context context, String channel, int feature) {
        for (String row : context.getResources().getStringArray(R.array.channel_features)) {
            String[] parts = row.split(":");
            if (parts[0].equals(channel)) {
                return ("," + parts[1] + ",").contains("," + feature + ",");
            }
        }
        return false;
    }

    /** The feature of the channel the device last reported. */
    public static boolean isEnabled(Context context, int feature) {
        return isEnabled(context, SharedPreferencesUtil.getSetting(context).getString("channel_value", ""), feature);
    }

    public static boolean isNavitionEnabled(Context context, boolean show) {
        return isEnabled(context, FEATURE_NAVIGATION, show ? R.string.no_navigation : 0);
    }

    public static boolean isNewApiEnabled(Context context, boolean show) {
        return isEnabled(context, FEATURE_NEW_API, show ? R.string.no_new_api : 0);
    }

    private static boolean isEnabled(Context context, int feature, int message) {
        boolean enabled = isEnabled(context, feature);
        if (!enabled && message != 0)
            ToastUtil.showMessage(context, context.getString(message));
        return enabled;
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
