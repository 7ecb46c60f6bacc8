/*
 * Runs a capture screen on the legacy android.hardware.Camera API. The camera is opened in
 * onResume and released in onPause, with a CameraPreview added to and removed from the container
 * each time. A capture tap autofocuses and takes a JPEG only when focus succeeds, keeps the bytes
 * in imageData, and swaps the capture button for accept/reject controls. Accept writes the bytes
 * to a timestamped file and returns its Uri with RESULT_OK; reject resumes the preview; back and
 * cancel return RESULT_CANCELED.
 */
package com.evnelia.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garrerel.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The Camera Activity class.
 */
public class CameraActivity extends android.support.v7.app.AppCompatActivity {

    private FrameLayout previewContainer;
    /**
     * Latest captured JPEG bytes, null until the first capture. onAcceptImage does nothing while
     * it is null.
     */
    byte[] imageData;
    Camera camera;
    private CameraPreview preview;
    ImageButton captureButton;
    private LinearLayout decisionHolder;

    /**
     * Re-enables the capture button that was disabled just before takePicture, so another shot can
     * follow a rejection.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            captureButton.setClickable(true);

            imageData = data;
            toggleCaptureControls();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        previewContainer = findViewById(R.id.camera_preview);
        decisionHolder = findViewById(R.id.decision_holder);

        captureButton = findViewById(R.id.button_capture);
        captureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A picture is taken only when autofocus succeeds. After a failed focus the button
                // stays enabled so the user can tap again. With no camera open there is nothing to focus.
                if (camera == null)
                    return;
                camera.autoFocus(new Camera.AutoFocusCallback() {

                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {

                        if (success) {
                            captureButton.setClickable(false);
                            // Uses the activity's camera field rather than the callback parameter;
                            // the disabled button blocks repeat taps until pictureCallback runs.
                            CameraActivity.this.camera.takePicture(null, null, pictureCallback);
                        }
                    }
                });
            }
        });

    }

    /**
     * A preview is built only when the camera opens. On failure camera stays null, so onResume
     * adds no view and capture taps return early.
     */
    private void initCamera() {
        camera = openCamera();
        if (camera != null) {
            preview = new CameraPreview(this, camera);
        }
    }

    private Camera openCamera() {
        Camera aCam = null;
        try {
            // Camera.open() returns the first back-facing camera, or null if there is none. A
            // thrown exception, for example when the camera is busy, also leaves null.
            aCam = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return aCam;
    }

    @SuppressLint("SimpleDateFormat")
    private File createImageFile() {
        File storageDir = AppUtils.getImageDirectory(this);
        // The timestamp has one-second resolution, so two accepts within the same second produce
        // the same name and the second overwrites the first.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "REPORT_" + timeStamp + ".jpg";
        File imageFile = new File(storageDir, imageFileName);

        return imageFile;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts back in capture mode, so a shot still awaiting accept or reject
        // before a pause is not offered again.
        captureButton.setVisibility(View.VISIBLE);
        decisionHolder.setVisibility(View.GONE);
        initCamera();
        if (camera != null) {
            previewContainer.addView(preview);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {

        if (camera != null) {
            // The preview is removed before release, and the field is nulled so later capture taps
            // return early.
            previewContainer.removeView(preview);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, null);
        super.onBackPressed();
    }

    /**
     * On success the Uri is returned both as the intent data and as the "data" extra. On an I/O
     * failure the activity stays open, and closeQuietly still runs on the stream.
     */
    public void onAcceptImage(View view) {

        File imageFile = createImageFile();

        if (imageFile != null && imageData != null) {

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(imageFile);
                fos.write(imageData);
                fos.close();
                Intent returnIntent = new Intent();
                Uri uri = Uri.fromFile(imageFile);
                returnIntent.setData(uri);
                returnIntent.putExtra("data", uri);
                setResult(RESULT_OK, returnIntent);
                finish();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                AppUtils.closeQuietly(fos);
            }
        }
    }

    public void onRejectImage(View view) {
        toggleCaptureControls();
        // takePicture stops the preview, so it must be restarted to frame the next shot. This
        // requires an open camera.
        camera.startPreview();
    }

    public void onCancelImage(View view) {
        setResult(RESULT_CANCELED, null);
        finish();
    }

    /**
     * Uses the capture button's visibility as the single mode flag: visible means capture mode,
     * otherwise the decision controls are showing.
     */
    final void toggleCaptureControls() {

        if (captureButton.getVisibility() == View.VISIBLE) {
            captureButton.setVisibility(View.GONE);
            decisionHolder.setVisibility(View.VISIBLE);
        } else {
            captureButton.setVisibility(View.VISIBLE);
            decisionHolder.setVisibility(View.GONE);
        }
    }
}
