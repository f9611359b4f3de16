/*
 * Hands the TTS action's text and force flag to TtsPlayer for playback with the given activity;
 * null input or empty text plays nothing.
 */
package com.didi.carmate.common.push20.handle.handlers;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.push20.model.action.BtsTraceAction;
import com.didi.carmate.common.push20.model.action.BtsTtsAction;
import com.didi.carmate.common.tts.TtsPlayer;

import java.util.List;

/**
 * TTS action: reads the action's text out.
 */
public enum BtsTtsActionHandler {

    INSTANCE;

    public void handle(FragmentActivity activity, BtsTtsAction action, List<BtsTraceAction> tracePayload) {
        if (activity == null || action == null || TextUtils.isEmpty(action.text)) {
            return;
        }
        // force is passed through unchanged; how it changes playback is decided inside TtsPlayer.
        TtsPlayer.playTts(activity, action.text, action.force);
    }
}
