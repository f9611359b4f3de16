/*
 * Stand-in for the navigation SDK's voice output (com.didi.common.navigation.callback.navi.ITtsListener).
 */
package com.didi.common.navigation.callback.navi;

import com.didi.common.navigation.data.TtsText;

public interface ITtsListener {
    void initTts();

    void textToSpeech(TtsText text);
}
