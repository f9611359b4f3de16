package com.didi.carmate.common.safe.recorder;

import com.didi.carmate.framework.utils.permission.PermissionResult;

/**
 * 录音流程的回调。
 */
public final class RecordCallbacks {

    private RecordCallbacks() {
    }

    /**
     * onSuccess with the orders being recorded, onCancel when the user gave up, onDenied with the
     * permissions refused; onFinish comes last in every case.
     */
    public interface RecordCallback {
        void onSuccess(String... orderIds);

        void onCancel();

        void onDenied(PermissionResult... results);

        void onFinish();
    }
}
