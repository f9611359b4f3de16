/*
 * Adds per-position hint string resource ids, read through getHintRes.
 */
package com.didi.carmate.publish.widget.pubarea.model;

/**
 * 设置项：提示取本地字符串资源。
 */
public class SettingModel extends PubItemModel {

    /** 按位置的提示字符串资源，0 为没有 */
    public transient int[] hintRes;

    public int getHintRes(int position) {
        // Returns 0 for a missing array or a position outside it, as getIconRes does.
        return hintRes != null && position >= 0 && position < hintRes.length ? hintRes[position] : 0;
    }
}
