/*
 * Stand-in for the navigation SDK's spoken prompt (com.didi.common.navigation.data.TtsText).
 */
package com.didi.common.navigation.data;

public class TtsText {
    public String text;

    public TtsText() {
    }

    public TtsText(String text) {
        this.text = text;
    }
}
