/*
 * Callback interfaces that chain the stages: PCM from the recorder, AMR from the encoder, finished
 * and newly created files from the writer, plus the start and stop contract that all three stages
 * extend.
 */
package com.didi.sdk.audiorecorder.helper.recorder.module;

import android.support.annotation.NonNull;

import java.io.File;

public interface Supporter {
    interface PcmConsumer {
        void onPcmFeed(byte[] pcm, int bytesRead);
    }

    interface AmrConsumer {
        void onAmrFeed(byte[] amr, int bytesRead);
    }

    interface FileConsumer {
        void onFileFeed(File file);
        void onTmpFileCreated(File file);

        /**
         * The writer creates its temporary files in this directory, creating the directory first
         * if it is missing.
         */
        @NonNull
        File getCacheDir();
    }

    interface OnOffSwitcher {
        void start();
        void stop();
    }
}
