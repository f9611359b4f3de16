package com.didi.map.sdk.assistant.callback;

/**
 * Recording lifecycle callbacks. Result and error payloads are typed as Object, so receivers must
 * cast them.
 */
public interface VoiceCallback {

    /**
     * 开始录音
     */
    void onStart();

    /**
     * set volume
     */
    void setVolume(float volume);

    /**
     * listening vad状态变化
     */
    void onState(int vadState);

    /**
     * 返回结果
     */
    void onResult(Object result);

    /**
     * 停止录音
     */
    void onStop();

    /**
     * 返回错误
     */
    void onError(Object object);

    /**
     * 录音结束
     */
    void release();
}
