/*
 * Stand-in for the maker's barcode scanner SDK (com.didi.zxing): the scanner view (preview plus
 * torch). There is no camera or torch here: the torch state is kept and reported to the listener.
 */
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DecoratedBarcodeView extends FrameLayout {

    public interface TorchListener {

        void onTorchOn();

        void onTorchOff();
    }

    private final CameraPreview preview;
    private TorchListener torchListener;
    private boolean torchOn;

    public DecoratedBarcodeView(Context context) {
        this(context, null);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new CameraPreview(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CameraPreview getBarcodeView() {
        return preview;
    }

    public void setTorchListener(TorchListener listener) {
        this.torchListener = listener;
    }

    public void setTorchOn() {
        torchOn = true;
        if (torchListener != null) torchListener.onTorchOn();
    }

    public void setTorchOff() {
        torchOn = false;
        if (torchListener != null) torchListener.onTorchOff();
    }

    public boolean isTorchOn() {
        return torchOn;
    }
}
