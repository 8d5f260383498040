/*
 * Once the picture size is known, a seek bar spanning the picture's height moves a horizontal line
 * and shows its height; the start button sends that height as vanishingY.
 */
package com.ad.adas.adasaid.ui;

import android.view.View;
import android.widget.SeekBar;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.model.MyLine;
import com.ad.adas.adasaid.model.Point;

/**
 * Equal-height calibration: the line at the camera's own height is moved onto the picture's
 * horizon and its height sent to the device.
 */
public class Activity_Adjust_EqualHeight extends CalibrationActivity implements SeekBar.OnSeekBarChangeListener {

    @Override
    protected int titleRes() {
        return R.string.adjust_equal_height;
    }

    @Override
    protected void onPictureSized() {
        seek.setVisibility(View.VISIBLE);
        seek.setMax(PICTURE_HEIGHT);
        seek.setOnSeekBarChangeListener(this);
        seek.setProgress(PICTURE_HEIGHT / 2);
        // Called directly so the first line is drawn even when setProgress leaves the value
        // unchanged and fires no callback.
        onProgressChanged(seek, seek.getProgress(), false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The line spans the full picture width at y = progress; with a picture 480 high it starts
        // at 240.
        drawView.drawEqualHgithLine(new MyLine(new Point(0, progress), new Point(PICTURE_WIDTH, progress)));
        state.setText(getString(R.string.adjust_equal_height_value, progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onStartClick() {
        send(API.URL_SET_ADJUST, "{\"vanishingY\":" + seek.getProgress() + "}", R.string.adjust_done);
    }
}
