/*
 * Stand-in for the face-check SDK (com.didi.sdk.dface): there is no camera check here, so every
 * detection answers at once (on the main thread) that the check is not available; no picture is
 * taken or sent.
 */
package com.didi.sdk.dface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.dface.model.DFaceResult;
import com.didi.sdk.dface.model.GuideParam;

public class DFaceSDK {

    public interface DFaceCallback {
        void onFaceResult(DFaceResult result);
    }

    public static void startFaceDetection(Context context, GuideParam param, final DFaceCallback callback) {
        final String session = "local-" + System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFaceResult(new DFaceResult(session, DFaceResult.NOT_AVAILABLE));
            }
        });
    }
}
