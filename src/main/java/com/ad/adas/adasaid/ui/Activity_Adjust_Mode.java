/*
 * Menu of calibration modes. Each row stores its mode in the static ADJUST_TYPE before opening the
 * next screen, which learns the mode from that shared field, not from the intent. The car list and
 * lane rows both set ADJUST_LANE, and lane and chessboard open the same screen by action string.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ad.adas.adasaid.R;

/**
 * Chooses how the camera is calibrated. Each mode sets ADJUST_TYPE, which the parameter screens
 * read, and opens its parameter screen.
 */
public class Activity_Adjust_Mode extends Activity implements View.OnClickListener {
    public static final int ADJUST_LANE = 0;
    public static final int ADJUST_CHESSBOARD = 1;
    public static final int ADJUST_EQUAL_HEIGHT = 2;
    public static final int ADJUST_DBW = 3;
    /**
     * Static and mutable, it keeps the last choice for the process's life, starting at
     * ADJUST_LANE.
     */
    public static int ADJUST_TYPE = ADJUST_LANE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_mode);
        // Each id must exist in activity_adjust_mode, or findViewById returns null and the loop
        // throws.
        int[] rows = {R.id.re_back, R.id.mode_carlist, R.id.mode_lane, R.id.mode_chessboard, R.id.mode_equal_height, R.id.mode_dbw};
        for (int row : rows) {
            findViewById(row).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.mode_carlist:
                ADJUST_TYPE = ADJUST_LANE;
                startActivity(new Intent("com.ad.adas.adasaid.ui.activity_carlist"));
                break;
            case R.id.mode_lane:
                ADJUST_TYPE = ADJUST_LANE;
                startActivity(new Intent("com.ad.adas.adasaid.ui.adjust_type_activity"));
                break;
            case R.id.mode_chessboard:
                ADJUST_TYPE = ADJUST_CHESSBOARD;
                startActivity(new Intent("com.ad.adas.adasaid.ui.adjust_type_activity"));
                break;
            case R.id.mode_equal_height:
                ADJUST_TYPE = ADJUST_EQUAL_HEIGHT;
                startActivity(new Intent(this, Activity_Adjust_Type_EqualHeight.class));
                break;
            case R.id.mode_dbw:
                ADJUST_TYPE = ADJUST_DBW;
                startActivity(new Intent(this, Activity_Adjust_DBW.class));
                break;
            default:
                break;
        }
    }
}
