/*
 * Stand-in for the AoE bank-card OCR detector. No model is loaded in this build (nothing is
 * downloaded): init answers false and the detector is not available.
 */
package com.didi.aoe.ocr;

import android.content.Context;

import com.didi.aoe.core.AoeEngine;

public class CardOcrDetector {

    public CardOcrDetector(Context context) {
    }

    public void init(boolean debug, AoeEngine.InitListener listener) {
        if (listener != null) {
            listener.onInitResult(false);
        }
    }

    public boolean isAvailable() {
        return false;
    }
}
