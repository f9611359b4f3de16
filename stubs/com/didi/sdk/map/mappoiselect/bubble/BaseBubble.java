/*
 * Stand-in for the departure-pin SDK's bubble base (com.didi.sdk.map.mappoiselect.bubble.BaseBubble): a bubble
 * over the pin that keeps its texts, colours and icon and whether it shows; nothing is drawn.
 */
package com.didi.sdk.map.mappoiselect.bubble;

import android.graphics.Color;
import android.text.TextUtils;

public class BaseBubble {
    /** The tracking parameters a bubble carries. */
    public static class ExtOmegaParam {
        public String pageId;
    }

    private CharSequence text;
    private int textColor = Color.WHITE;
    private CharSequence tipsText;
    private int tipsTextColor = Color.WHITE;
    private String leftIconUrl;
    private boolean showRightArrow = true;
    private boolean shown;
    private ExtOmegaParam extParam;

    public BaseBubble setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public BaseBubble setTextColor(String color) {
        this.textColor = parse(color, textColor);
        return this;
    }

    public BaseBubble setTipsText(CharSequence tipsText) {
        this.tipsText = tipsText;
        return this;
    }

    public BaseBubble setTipsTextColor(String color) {
        this.tipsTextColor = parse(color, tipsTextColor);
        return this;
    }

    public BaseBubble setLeftIconUrl(String url) {
        this.leftIconUrl = url;
        return this;
    }

    public BaseBubble setShowRightArrow(boolean show) {
        this.showRightArrow = show;
        return this;
    }

    public void setExtOmegaParam(ExtOmegaParam param) {
        this.extParam = param;
    }

    public void show() {
        shown = true;
    }

    public void hide() {
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }

    public CharSequence getText() {
        return text;
    }

    public CharSequence getTipsText() {
        return tipsText;
    }

    private static int parse(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
