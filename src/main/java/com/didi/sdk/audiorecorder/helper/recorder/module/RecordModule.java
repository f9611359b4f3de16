/*
 * Contract for a stage that captures PCM audio and fans it out to any number of registered
 * consumers.
 */
package com.didi.sdk.audiorecorder.helper.recorder.module;

import android.support.annotation.NonNull;

/**
 * 用于录制PCM数据流
 */
public interface RecordModule extends Supporter.OnOffSwitcher {
    void addPcmConsumer(@NonNull Supporter.PcmConsumer pcmConsumer);

    boolean isRecording();
}
