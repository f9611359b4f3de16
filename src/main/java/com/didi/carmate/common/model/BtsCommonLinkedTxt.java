/*
 * Holds a link text made of a type, a display string and a url, and compares instances by value,
 * so two objects with the same three strings are equal and share a hash code.
 */
package com.didi.carmate.common.model;

import android.text.TextUtils;

/**
 * 可跳转的链接文本内容
 */
public class BtsCommonLinkedTxt implements BtsGsonStruct {

    /**
     * type
     * <p>
     * url:H5跳转
     */
    public String type;
    /**
     * title text
     */
    public String text;

    /**
     * url
     */
    public String url;


    public BtsCommonLinkedTxt() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class rather than instanceof, so a subclass such as
        // BtsUserAction never equals a plain BtsCommonLinkedTxt even when all three strings match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BtsCommonLinkedTxt bean = (BtsCommonLinkedTxt) o;

        // TextUtils.equals counts two nulls as equal, so fields that are missing on both sides
        // still match.
        if (!TextUtils.equals(type, bean.type)) {
            return false;
        }
        if (!TextUtils.equals(text, bean.text)) {
            return false;
        }
        return TextUtils.equals(url, bean.url);

    }

    @Override
    public int hashCode() {
        // Null fields hash as 0, in line with equals treating two nulls as equal; each later field
        // is folded in with the usual multiply-by-31 step.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }
}
