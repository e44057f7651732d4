/*
 * Finds a device's QR code in two ways: each live camera frame goes to ViewfinderView.decode, and
 * an image picked through the system picker goes to ImageQrDecoder.decode, and both report to
 * listener objects built around this activity. The SurfaceHolder callbacks own the Camera: it is
 * opened and its preview started in surfaceCreated and released in surfaceDestroyed. Frames are
 * requested one at a time with one-shot callbacks, so only one frame is decoded at once.
 * onActivityResult tells the picker's answer (request 1) apart from the results of screens this
 * activity starts, which it passes on to its own caller before finishing.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tutk.shamolang.video.R;
import com.tutk.zxing.ImageQrDecoder;
import com.tutk.zxing.ViewfinderView;

/**
 * Scans a device's QR code with the camera, or from a picked image, and opens AddDeviceActivity
 * with it; the add result is passed up to the caller.
 */
public class qr_codeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Non-null only between a successful open in surfaceCreated and surfaceDestroyed;
     * onPreviewFrame uses the Camera handed to it instead.
     */
    private Camera camera;
    private ViewfinderView viewfinderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_code_activity);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // Set before the surface exists, because ViewfinderView.decode calls its callback without
        // a null check once a frame holds a code.
        viewfinderView.setResultCallback(new QrBitmapScanListener(this));
        findViewById(R.id.btn_image).setOnClickListener(new QrCodeClickListener(this));
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    /**
     * Picks an image whose QR code is decoded in onActivityResult (request 1).
     */
    final void startScan() {
        // Request code 1 sends the picked image back to the first branch of onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // A cancelled pick, or one that returns no Intent, does nothing and leaves the scanner
            // open.
            if (resultCode == RESULT_OK && data != null) {
                ImageQrDecoder.decode(this, data.getData(), new QrScanResultListener(this));
            }
        } else if (resultCode == 21) {
            // Result code 21 from a started screen is handed on unchanged, with an empty Intent,
            // and this screen closes.
            setResult(21, new Intent());
            finish();
        } else if (data != null) {
            // Any other result that carries data goes up as RESULT_OK with the child's extras
            // copied; a result without data leaves this screen open.
            setResult(RESULT_OK, new Intent().putExtras(data));
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Turns the sensor image by 90 degrees for a portrait view; ViewfinderView.onDraw
            // undoes the same turn when it places the points.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // A one-shot callback delivers a single frame and then clears itself, so
            // onPreviewFrame must re-arm it after each frame with no code.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // A failure here is only printed: the screen stays open without a preview, and the
            // image button still works.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The preview is stopped before release, and the field is cleared so that a later
            // destroy skips the release.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is the frame's own size, before the 90-degree display turn, and it
        // tells the decoder how to read the byte array.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A found code opens the add screen; otherwise the next frame is tried.
        if (!viewfinderView.decode(data, size.width, size.height)) {
            camera.setOneShotPreviewCallback(this);
        }
    }
}
