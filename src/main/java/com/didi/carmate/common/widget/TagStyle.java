/*
 * Immutable holder for an avatar badge style. Its four public final fields are set once in the
 * constructor and are then read directly by callers.
 */
package com.didi.carmate.common.widget;

/**
 * 头像角标样式: 角标高占头像高的比例, 字号(sp), 字色, 文字.
 */
public class TagStyle {

    public final float heightRatio;
    public final float textSize;
    public final int textColor;
    public final String text;

    public TagStyle(float heightRatio, float textSize, int textColor, String text) {
        this.heightRatio = heightRatio;
        this.textSize = textSize;
        this.textColor = textColor;
        this.text = text;
    }
}
