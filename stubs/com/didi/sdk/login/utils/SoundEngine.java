/*
 * Stand-in for the host shell's sound player (com.didi.sdk.login.utils.SoundEngine): playMustSound
 * plays a short raw sound through the login module's LoginSoundEngine.
 */
package com.didi.sdk.login.utils;

import com.didi.one.login.utils.LoginSoundEngine;

public class SoundEngine {

    private static final SoundEngine INSTANCE = new SoundEngine();

    public static SoundEngine getInstance() {
        return INSTANCE;
    }

    public void playMustSound(int rawRes) {
        LoginSoundEngine.getInstance().playMustSound(rawRes);
    }
}
