package com.didi.galrotra.common.recorder.ui;

/**
 * Callback of recording operation
 */
interface RecordCallback {

    /**
     * start recording
     */
    void onRecordStart();

    /**
     * stop recording
     */
    void onRecordStop();

    /**
     * cancel recording
     */
    void onRecordCancel();

    /**
     * reset recording
     */
    void onRecordReset();

    /**
     * error
     *
     * @param code 错误
     */
    void onError(int code);

    /**
     * Update voice progress
     *
     * @param progress 进度
     */
    void onProgress(long progress);

    /**
     * when recording time limit reached
     *
     * @param timeLimit 时间限制
     */
    void onTimeLimit(long timeLimit);
}
