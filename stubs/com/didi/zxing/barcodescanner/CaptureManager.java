/*
 * Stand-in for the maker's barcode scanner SDK (com.didi.zxing): drives a DecoratedBarcodeView for
 * an activity. There is no camera here, so no preview starts and no code is ever decoded; the
 * callback and the state listeners are kept, and a closed camera is reported on destroy.
 */
package com.didi.zxing.barcodescanner;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class CaptureManager {

    private final Activity activity;
    private final DecoratedBarcodeView barcodeView;
    private final List<CameraPreview.StateListener> stateListeners = new ArrayList<>();
    private BarcodeCallback callback;
    private boolean destroyed;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    public void decodeContinuous(BarcodeCallback callback) {
        this.callback = callback;
    }

    public void decodeSingle(BarcodeCallback callback) {
        this.callback = callback;
    }

    public void addStateListener(CameraPreview.StateListener listener) {
        if (listener != null) stateListeners.add(listener);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onPauseWhioutWait() {
    }

    public void onDestroy() {
        if (destroyed) return;
        destroyed = true;
        for (CameraPreview.StateListener l : new ArrayList<>(stateListeners)) {
            l.cameraClosed();
        }
        stateListeners.clear();
        callback = null;
    }
}
