/*
 * Stand-in for the Baidu location SDK, which no registry serves: it reports the phone's position
 * from Android's LocationManager, on the main thread, every scan span.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            Location here = null;
            try {
                // Only a fix Android already holds is read; with none the listeners hear nothing,
                // where the Baidu SDK would call back with an error type.
                here = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (here == null)
                    here = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (here != null) {
                for (BDLocationListener listener : listeners) {
                    // The coordinates are passed on as Android gives them, not converted to the
                    // Baidu coordinate system the SDK reports.
                    listener.onReceiveLocation(new BDLocation(here.getLatitude(), here.getLongitude()));
                }
            }
            if (option.scanSpan >= 1000)
                handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        handler.post(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
