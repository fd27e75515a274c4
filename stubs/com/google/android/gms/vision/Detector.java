// Replacement for Mobile Vision (not served here): a frame detector that hands results to a processor.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public void release() {
        Processor<T> p = processor;
        processor = null;
        if (p != null) {
            p.release();
        }
    }

    /** Called by CameraSource with each NV21 preview frame. */
    public void receiveFrame(byte[] nv21, int width, int height) {
        Processor<T> p = processor;
        // Dropped silently here; Mobile Vision throws IllegalStateException when no processor is
        // set.
        if (p == null) {
            return;
        }
        p.receiveDetections(new Detections<T>(detect(nv21, width, height)));
    }

    public abstract SparseArray<T> detect(byte[] nv21, int width, int height);

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
