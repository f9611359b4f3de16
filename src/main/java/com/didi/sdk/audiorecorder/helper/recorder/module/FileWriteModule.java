/*
 * Contract for a stage that takes AMR data, writes it to files, reports them to a file consumer
 * and can cut the output into a new file on demand.
 */
package com.didi.sdk.audiorecorder.helper.recorder.module;

import android.support.annotation.Nullable;

/**
 * 用于将AMR数据流写入到文件中
 */
public interface FileWriteModule extends Supporter.AmrConsumer, Supporter.OnOffSwitcher {
    void setFileConsumer(@Nullable Supporter.FileConsumer fileConsumer);

    // 将当前文件与之后的文件隔开
    void sliceFile();

    boolean isRunning();
}
