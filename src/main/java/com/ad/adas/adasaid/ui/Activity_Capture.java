/*
 * Opens the camera once the preview surface exists and releases it when the surface goes away,
 * feeding each preview frame to a ZXing QR reader in between. A decoded link starts the web screen
 * with the url and this screen's title, then closes the scanner; any other text is shown and
 * scanning continues.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scans a QR code with the camera: a link opens in the web screen, other text is shown.
 */
public class Activity_Capture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;
    private TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((TextView) findViewById(R.id.title)).setText(R.string.scan_bind);
        result = (TextView) findViewById(R.id.capture_result);
        findViewById(R.id.re_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open returns null when there is no back-facing camera; the next call then
            // throws, which the catch reports as no camera.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            result.setText(R.string.no_camera);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is cleared first so no frame arrives for a released camera; nulling
            // camera makes a second destroy do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Each preview frame (NV21: its luminance first) is searched for a QR code. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The luminance source covers the whole frame from offset 0,0, unflipped, at the preview
        // size read for each frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)));
            onDecoded(new QRCodeReader().decode(bitmap).getText());
        } catch (ReaderException e) {
            // No code in this frame: the next one is tried.
        }
    }

    private void onDecoded(String text) {
        if (text.startsWith("http://") || text.startsWith("https://")) {
            startActivity(new Intent("com.ad.adas.adasaid.insurance.insurance_web").putExtra("url", text)
                    .putExtra("title", getString(R.string.scan_bind)));
            finish();
        } else {
            result.setText(text);
        }
    }
}
