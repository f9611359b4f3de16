/*
 * Declares a recorder contract: a file path, init4 taking an application context, release, and a
 * duration and position that can be set, sought and read, both annotated as non-negative.
 */
package com.didi.galrotra.common.recorder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;

/**
 * Controller of audio recording
 */
interface RecordController {

    void setFilePath(@NonNull String filePath);

    void init4(Context appContext);

    @Nullable
    String getFilePath();

    void release();

    void setDuration(@Size(min = 0L) long duration);

    void seekTo(@Size(min = 0L) long position);

    /**
     * get position of the recording file
     */
    long getPosition();

    long getDuration();
}
