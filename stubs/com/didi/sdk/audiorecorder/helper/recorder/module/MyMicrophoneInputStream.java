/*
 * Stand-in for the audio-recording SDK's microphone stream
 * (com.didi.sdk.audiorecorder.helper.recorder.module.MyMicrophoneInputStream). No microphone is
 * read here: once started, the stream gives 8 kHz 16-bit mono silence at the pace a microphone
 * would (a read waits until its bytes would have been recorded).
 */
package com.didi.sdk.audiorecorder.helper.recorder.module;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class MyMicrophoneInputStream extends InputStream {

    /** 8000 samples a second, 2 bytes each. */
    private static final int BYTES_PER_SECOND = 16000;

    private volatile boolean started;
    private volatile boolean closed;
    private long startTime;
    private long bytesGiven;

    public static MyMicrophoneInputStream createStream() {
        return new MyMicrophoneInputStream();
    }

    public boolean start() {
        if (closed) {
            return false;
        }
        startTime = SystemClock.elapsedRealtime();
        bytesGiven = 0;
        started = true;
        return true;
    }

    /**
     * Reads up to len bytes of 16-bit PCM; -1 once closed.
     */
    public int read8(byte[] buffer, int offset, int len) throws IOException {
        if (closed || !started) {
            return -1;
        }
        long due = startTime + (bytesGiven + len) * 1000L / BYTES_PER_SECOND;
        long wait = due - SystemClock.elapsedRealtime();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        if (closed) {
            return -1;
        }
        Arrays.fill(buffer, offset, offset + len, (byte) 0);
        bytesGiven += len;
        return len;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read8(one, 0, 1) < 0 ? -1 : 0;
    }

    @Override
    public void close() throws IOException {
        closed = true;
        started = false;
    }
}
