/*
 * Stand-in for the face SDK's entry (com.didichuxing.diface.DiFace). Face checks are a device
 * service this build does not have: a recognition is answered at once as failed
 * (FAILED_NETWORK), and nothing is captured.
 */
package com.didichuxing.diface;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.didichuxing.diface.core.DiFaceResult;

public final class DiFace {

    public interface FaceResultListener {
        void onResult(DiFaceResult result);
    }

    private static DiFaceConfig sConfig;

    private DiFace() {
    }

    public static void initialize(DiFaceConfig config) {
        sConfig = config;
    }

    /**
     * The check a page starts for a result: answered at once, as failed, to the page's
     * onActivityResult(requestCode) with the result under "face_result_key".
     */
    public static void startFaceRecognition(Activity activity, DiFaceParam param, int requestCode) {
        Intent data = new Intent();
        data.putExtra("face_result_key", new DiFaceResult(param != null ? param.getSessionId() : null,
                DiFaceResult.ResultCode.FAILED_NETWORK, null));
        try {
            activity.createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT)
                    .send(activity, Activity.RESULT_OK, data);
        } catch (PendingIntent.CanceledException ignored) {
            // The page is gone; nobody waits for the answer.
        }
    }

    public static void recognize(DiFaceParam param, FaceResultListener listener) {
        if (listener != null) {
            listener.onResult(new DiFaceResult(param != null ? param.getSessionId() : null,
                    DiFaceResult.ResultCode.FAILED_NETWORK, null));
        }
    }
}
