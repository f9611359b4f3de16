/*
 * A text row's text. PubAreaCountItem passes an empty string for a count of zero.
 */
package com.didi.carmate.publish.widget.pubarea.model;

/**
 * 文本项的值
 */
public class TextValue {

    public String text;

    public TextValue(String text) {
        this.text = text;
    }
}
