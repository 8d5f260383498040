package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.HttpSetting;
import com.ad.adas.adasaid.task.LoadingDialog;
import com.ad.adas.adasaid.widget.DrawAndGuessView;

import org.json.JSONObject;

/**
 * What the calibration screens share: the device camera's picture (install/cameraPic) under the
 * drawing view, a state line, a start button, and sending results to the device.
 */
public abstract class CalibrationActivity extends Activity implements View.OnClickListener {
    protected static final int CHANNEL_ADAS = 0x0B;
    protected static final int CHANNEL_DSM = 0x0C;
    /** The camera picture's own size, the unit of every point sent to the device. */
    protected static final int PICTURE_WIDTH = 640;
    protected static final int PICTURE_HEIGHT = 360;
    protected DrawAndGuessView drawView;
    protected TextView state;
    protected SeekBar seek;
    protected Button start;
    private ImageView picture;
    private LoadingDialog dialog;

    protected abstract int titleRes();

    protected abstract void onStartClick();

    protected int channel() {
        return CHANNEL_ADAS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);
        ((TextView) findViewById(R.id.title)).setText(titleRes());
        drawView = (DrawAndGuessView) findViewById(R.id.adjust_view);
        // The drawing surface clears itself to transparent, so it sits on top of the picture.
        drawView.setZOrderOnTop(true);
        drawView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        picture = (ImageView) findViewById(R.id.camera_picture);
        state = (TextView) findViewById(R.id.adjust_state);
        seek = (SeekBar) findViewById(R.id.adjust_seek);
        start = (Button) findViewById(R.id.adjust_start);
        findViewById(R.id.re_back).setOnClickListener(this);
        start.setOnClickListener(this);
        dialog = new LoadingDialog(this);
        drawView.post(new Runnable() {
            @Override
            public void run() {
                drawView.setSuX(drawView.getWidth() / (float) PICTURE_WIDTH);
                drawView.setSuY(drawView.getHeight() / (float) PICTURE_HEIGHT);
                drawView.setFramerect_width(PICTURE_WIDTH);
                drawView.setFramerect_height(PICTURE_HEIGHT);
                onPictureSized();
            }
        });
        loadPicture();
    }

    /** Runs once the drawing view knows its size. */
    protected void onPictureSized() {
    }

    /** The reply is one JSON object wrapped in one character at each end, the picture in URL-safe base64. */
    private void loadPicture() {
        new HttpSetting(API.URL_GET_P7_INSTALL_CAMERA_PIC) {
            @Override
            protected void getRequest(String str) {
                try {
                    JSONObject reply = new JSONObject(str.substring(1, str.length() - 1));
                    byte[] jpeg = Base64.decode(reply.getJSONObject("data").getString("imgData"), Base64.URL_SAFE);
                    picture.setImageBitmap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
                } catch (Exception e) {
                    state.setText(R.string.no_camera_picture);
                }
            }
        }.sendData("{\"channelId\":" + channel() + "}");
    }

    /** Sends a result to the device and shows whether it took it. */
    protected void send(String url, String body, final int okText) {
        dialog.show();
        new HttpSetting(url) {
            @Override
            protected void getRequest(Integer code) {
                dialog.dismiss();
                state.setText(code == 200 ? okText : R.string.seting_error);
            }
        }.sendData(body);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.re_back)
            finish();
        else if (v.getId() == R.id.adjust_start)
            onStartClick();
    }
}
