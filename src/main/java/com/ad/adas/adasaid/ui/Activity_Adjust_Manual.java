package com.ad.adas.adasaid.ui;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.listener.OnFocusPointListener;
import com.ad.adas.adasaid.model.MyLine;
import com.ad.adas.adasaid.model.Point;

import java.util.ArrayList;

/**
 * Manual calibration: the lane-line candidates, a fixed fan of lines (their plainest form), are
 * drawn over the camera picture; choosing the left and the right line gives their vanishing point,
 * which is sent to the device.
 */
public class Activity_Adjust_Manual extends CalibrationActivity implements OnFocusPointListener {
    private Point vanishing;

    @Override
    protected int titleRes() {
        return R.string.adjust_manual;
    }

    @Override
    protected void onPictureSized() {
        ArrayList<MyLine> lines = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            lines.add(new MyLine(new Point(i * 80, PICTURE_HEIGHT), new Point(260 + i * 80, 0)));
            lines.add(new MyLine(new Point(PICTURE_WIDTH - i * 80, PICTURE_HEIGHT), new Point(380 - i * 80, 0)));
        }
        drawView.setOnFocusPointListener(this);
        drawView.drawLines(lines);
        state.setText(R.string.adjust_choose_lines);
        start.setEnabled(false);
    }

    @Override
    public void onFocusPointListener(Point point) {
        vanishing = point;
        start.setEnabled(point != null);
        state.setText(point != null ? getString(R.string.adjust_vanishing_point, point.getX(), point.getY())
                : getString(R.string.adjust_choose_lines));
    }

    @Override
    protected void onStartClick() {
        send(API.URL_SET_ADJUST, "{\"vanishingX\":" + vanishing.getX() + ",\"vanishingY\":" + vanishing.getY() + "}",
                R.string.adjust_done);
    }
}
