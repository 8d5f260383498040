package com.ad.adas.adasaid;

import android.app.Application;

import com.ad.adas.adasaid.api.API;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up what every screen expects: the device request queue and the image loader.
 */
public class AdasApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        API.initRequestQueue(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
