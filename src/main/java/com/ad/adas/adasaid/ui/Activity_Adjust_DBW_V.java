package com.ad.adas.adasaid.ui;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;

/**
 * Driver camera (DBW) calibration: with the driver in place the device calibrates its driver
 * camera (dbwsCalibrate).
 */
public class Activity_Adjust_DBW_V extends CalibrationActivity {

    @Override
    protected int titleRes() {
        return R.string.adjust_dbw;
    }

    @Override
    protected int channel() {
        return CHANNEL_DSM;
    }

    @Override
    protected void onStartClick() {
        send(API.URL_GET_DBWSCALIBRATE, "{}", R.string.adjust_done);
    }
}
