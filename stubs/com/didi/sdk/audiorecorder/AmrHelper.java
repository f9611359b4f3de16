/*
 * Stand-in for the audio-recording SDK's AMR-NB encoder (com.didi.sdk.audiorecorder.AmrHelper), a
 * native codec that this build does not hold. Each 20 ms PCM frame (160 samples, 16 bit) becomes
 * one AMR-NB NO_DATA frame (one header byte, frame type 15): the files are valid AMR files of the
 * right length that play as silence.
 */
package com.didi.sdk.audiorecorder;

import java.io.IOException;

public class AmrHelper {

    /** Header byte of an AMR-NB frame of type 15 (NO_DATA), quality bit set. */
    private static final byte NO_DATA_FRAME = (byte) 0x7C;

    private boolean closed;

    /**
     * Encodes one PCM frame into amr; returns the bytes written (0 for an empty frame).
     */
    public int convert(byte[] pcm, byte[] amr) throws IOException {
        if (closed) {
            throw new IOException("encoder closed");
        }
        if (pcm == null || pcm.length == 0 || amr == null || amr.length == 0) {
            return 0;
        }
        amr[0] = NO_DATA_FRAME;
        return 1;
    }

    public void close() {
        closed = true;
    }
}
