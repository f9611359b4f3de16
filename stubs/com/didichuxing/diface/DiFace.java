/*
 * Stand-in for the face SDK's entry (com.didichuxing.diface.DiFace). Face checks are a device
 * service this build does not have: a recognition is answered at once as failed
 * (FAILED_NETWORK), and nothing is captured.
 */
package com.didichuxing.diface;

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

    public static void recognize(DiFaceParam param, FaceResultListener listener) {
        if (listener != null) {
            listener.onResult(new DiFaceResult(param != null ? param.getSessionId() : null,
                    DiFaceResult.ResultCode.FAILED_NETWORK, null));
        }
    }
}
