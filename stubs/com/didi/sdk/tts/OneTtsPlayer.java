/*
 * Stand-in for the host shell's text-to-speech player (com.didi.sdk.tts.OneTtsPlayer): no voice engine
 * here; the last text asked for is kept (getLastText) and nothing is spoken.
 */
package com.didi.sdk.tts;

import android.content.Context;

public class OneTtsPlayer {

    private static OneTtsPlayer sInstance;
    private static volatile String sLastText;

    public static synchronized OneTtsPlayer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OneTtsPlayer();
        }
        return sInstance;
    }

    public static void playTts(Context context, String text) {
        sLastText = text;
    }

    public static void playDomainVoice(Context context, String text, String role) {
        sLastText = text;
    }

    public static void stopTts(Context context) {
        sLastText = null;
    }

    public static String getLastText() {
        return sLastText;
    }
}
