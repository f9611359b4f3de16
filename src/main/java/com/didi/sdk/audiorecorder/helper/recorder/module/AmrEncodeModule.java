/*
 * Contract for a stage that takes PCM frames, can be switched on and off, and passes encoded AMR
 * data to one consumer.
 */
package com.didi.sdk.audiorecorder.helper.recorder.module;

import android.support.annotation.NonNull;

/**
 * 用于将PCM数据编码为AMR数据流
 */
public interface AmrEncodeModule extends Supporter.OnOffSwitcher, Supporter.PcmConsumer {
    void setAmrConsumer(@NonNull Supporter.AmrConsumer amrConsumer);

    boolean isRunning();
}
