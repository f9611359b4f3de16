/*
 * The setting row's title and tag, held in public mutable fields that the constructor sets.
 */
package com.didi.carmate.publish.widget.pubarea.model;

/**
 * 设置项的值：标题和红色小标签
 */
public class SettingValue {

    public String title;

    public String tag;

    public SettingValue(String title, String tag) {
        this.title = title;
        this.tag = tag;
    }
}
