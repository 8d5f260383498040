/*
 * Runs automatic calibration off the main thread: the start button is disabled, both device calls
 * run on a new thread, and the outcome is posted back to the UI thread, which re-enables the
 * button.
 */
package com.ad.adas.adasaid.ui;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.request.SetSettingRequest;
import com.ad.adas.adasaid.api.response.GetPromptAUTOResponse;

/**
 * Automatic calibration: the device is asked to calibrate itself from what its camera sees (a set
 * of autoStandardize) and answers whether it succeeded.
 */
public class Activity_Adjust_Auto extends CalibrationActivity {

    @Override
    protected int titleRes() {
        return R.string.adjust_auto;
    }

    @Override
    protected void onStartClick() {
        start.setEnabled(false);
        state.setText(R.string.adjust_running);
        new Thread() {
            @Override
            public void run() {
                // Success needs returnCode 0 and a true value; any exception from either call,
                // such as a null data object, counts as failure.
                boolean done;
                try {
                    API.setSetting(getApplicationContext(), new SetSettingRequest("autoStandardize", true));
                    GetPromptAUTOResponse.Data data = API.getPrompt_AUTO(getApplicationContext()).getData();
                    done = data.getReturnCode() == 0 && data.getValue();
                } catch (Exception e) {
                    done = false;
                }
                // Copied into a final local so the Runnable can capture it.
                final boolean result = done;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        start.setEnabled(true);
                        state.setText(result ? R.string.adjust_done : R.string.seting_error);
                    }
                });
            }
        }.start();
    }
}
