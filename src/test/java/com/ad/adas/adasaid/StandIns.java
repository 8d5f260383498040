package com.ad.adas.adasaid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import standin.CloudStandIn;
import standin.DeviceStandIn;

/**
 * The host's part for the tests and the launcher: the device and cloud stand-ins, started once
 * for the run, and a phone that has joined the device's hotspot and knows where it is.
 */
public class StandIns {
    public static DeviceStandIn device;
    public static CloudStandIn cloud;

    public static synchronized void start() throws IOException {
        if (device == null) {
            device = new DeviceStandIn().start();
            cloud = new CloudStandIn().start();
        }
    }

    /** Puts the phone on the device hotspot of that name, with another network in range, at a place in Shenzhen. */
    public static void onDeviceHotspot(String ssid) {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = ssid;
        ScanResult other = new ScanResult();
        other.SSID = "HOME_WIFI";
        shadowOf(wifi).setScanResults(Arrays.asList(hotspot, other));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5431);
        here.setLongitude(114.0579);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
    }

    /** Takes the phone off every network, with none in range. */
    public static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.emptyList());
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The next screen the activity opened, passing over its permission requests. */
    public static Intent nextStarted(Activity activity) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()))
                return next;
        }
        return null;
    }

    /** Runs the main looper, in real time too, until the condition holds; false after 15 s. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        return await(condition, 15);
    }

    public static boolean await(Callable<Boolean> condition, int seconds) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; ) {
            if (condition.call())
                return true;
            main.idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return condition.call();
    }
}
