/*
 * Stand-in for the track upload SDK's options (com.didi.trackupload.sdk.TrackOptions): the upload
 * interval modes, in milliseconds.
 */
package com.didi.trackupload.sdk;

public final class TrackOptions {
    private TrackOptions() {
    }

    public enum UploadIntervalMode {
        HIGH_FREQUENCY(1000L), NORMAL(3000L), LOW_FREQUENCY(9000L);

        private final long value;

        UploadIntervalMode(long value) {
            this.value = value;
        }

        public long value() {
            return value;
        }
    }
}
