/*
 * Stand-in for the RTC media engine's stream kinds (com.superrtc.mediamanager.EMediaDefines).
 */
package com.superrtc.mediamanager;

public final class EMediaDefines {
    public enum EMediaStreamType {
        EMSTREAM_TYPE_NORMAL, EMSTREAM_TYPE_DESKTOP
    }

    private EMediaDefines() {
    }
}
