// Replacement for Mobile Vision (not served here): feeds android.hardware.Camera preview frames to a Detector.
package com.google.android.gms.vision;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraSource {
    private final Detector<?> detector;
    private final boolean autoFocus;
    private final int previewWidth;
    private final int previewHeight;
    private Camera camera;

    private CameraSource(Detector<?> detector, boolean autoFocus, int previewWidth, int previewHeight) {
        this.detector = detector;
        this.autoFocus = autoFocus;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return this;
        }
        Camera cam = Camera.open();
        if (cam == null) {
            throw new IOException("No camera available");
        }
        camera = cam;
        try {
            Camera.Parameters params = cam.getParameters();
            // Sets the requested size as given, while the real CameraSource picks the nearest size
            // the camera supports.
            params.setPreviewSize(previewWidth, previewHeight);
            List<String> focusModes = params.getSupportedFocusModes();
            if (autoFocus && focusModes != null
                    && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            cam.setParameters(params);
            cam.setPreviewDisplay(holder);
            cam.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera c) {
                    Camera.Size size = c.getParameters().getPreviewSize();
                    // Decodes synchronously inside the preview callback; the real CameraSource
                    // passes frames to its own processing thread.
                    detector.receiveFrame(data, size.width, size.height);
                }
            });
            cam.startPreview();
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
        return this;
    }

    public void stop() {
        Camera cam = camera;
        camera = null;
        if (cam != null) {
            cam.stopPreview();
            cam.setPreviewCallback(null);
            cam.release();
        }
    }

    public void release() {
        stop();
        detector.release();
    }

    public static class Builder {
        private final Detector<?> detector;
        private boolean autoFocus;
        private int width = 1024;
        private int height = 768;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            this.autoFocus = enabled;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector, autoFocus, width, height);
        }
    }
}
