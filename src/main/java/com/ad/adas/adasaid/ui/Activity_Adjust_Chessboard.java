package com.ad.adas.adasaid.ui;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;

/**
 * Chessboard calibration in two steps: the device takes the board at its first place
 * (boardCalibrateFirst), then, with the board moved, finishes (boardCalibrateEnd).
 */
public class Activity_Adjust_Chessboard extends CalibrationActivity {
    private boolean firstTaken;

    @Override
    protected int titleRes() {
        return R.string.adjust_chessboard;
    }

    @Override
    protected void onStartClick() {
        if (!firstTaken) {
            send(API.BOARDCALIBRATEFIRST, "{}", R.string.adjust_move_board);
            start.setText(R.string.adjust_finish);
        } else {
            send(API.BOARDCALIBRATEEND, "{}", R.string.adjust_done);
            start.setText(R.string.adjust_start);
        }
        firstTaken = !firstTaken;
    }
}
