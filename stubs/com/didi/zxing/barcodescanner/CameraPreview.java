/*
 * Stand-in for the maker's barcode scanner SDK (com.didi.zxing): the camera preview. There is no
 * camera here, so it shows an empty (black) area and never starts a preview.
 */
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraPreview extends FrameLayout {

    public interface StateListener {

        void previewSized();

        void previewStarted();

        void previewStopped();

        void cameraError(Exception error);

        void cameraClosed();
    }

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }
}
