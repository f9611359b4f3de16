/*
 * Stand-in for the host shell's TTS resource manager (com.didi.sdk.tts.TtsManager): there are no voice
 * packs to download, so checkResource has nothing to do.
 */
package com.didi.sdk.tts;

import android.content.Context;

public class TtsManager {

    public void checkResource(Context context, boolean force, boolean wifiOnly) {
    }
}
