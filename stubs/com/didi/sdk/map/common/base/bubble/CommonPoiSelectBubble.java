/*
 * Stand-in for the map pin SDK's bubble over a pin (com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubble).
 * No bubble is drawn: it keeps its texts, colours and icon, and whether it is shown.
 */
package com.didi.sdk.map.common.base.bubble;

import android.graphics.Color;
import android.text.TextUtils;

public class CommonPoiSelectBubble {
    private CharSequence text;
    private int textColor = Color.WHITE;
    private CharSequence tipsText;
    private int tipsTextColor = Color.WHITE;
    private String leftIconUrl;
    private boolean showRightArrow = true;
    private boolean shown;
    private BubbleExt.Param extParam;

    public CommonPoiSelectBubble setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public CommonPoiSelectBubble setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    /** A colour such as "#FFFFFFFF"; an empty or unreadable one keeps the colour. */
    public CommonPoiSelectBubble setTextColor(String color) {
        this.textColor = parse(color, textColor);
        return this;
    }

    public CommonPoiSelectBubble setTipsText(CharSequence tipsText) {
        this.tipsText = tipsText;
        return this;
    }

    public CommonPoiSelectBubble setTipsTextColor(String color) {
        this.tipsTextColor = parse(color, tipsTextColor);
        return this;
    }

    public CommonPoiSelectBubble setLeftIconUrl(String url) {
        this.leftIconUrl = url;
        return this;
    }

    public CommonPoiSelectBubble setShowRightArrow(boolean show) {
        this.showRightArrow = show;
        return this;
    }

    public void setExtOmegaParam(BubbleExt.Param param) {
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

    public int getTextColor() {
        return textColor;
    }

    public CharSequence getTipsText() {
        return tipsText;
    }

    public String getLeftIconUrl() {
        return leftIconUrl;
    }

    public boolean isShowRightArrow() {
        return showRightArrow;
    }

    public BubbleExt.Param getExtOmegaParam() {
        return extParam;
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
