/*
 * Serializable function card on the safety dashboard. Setters return this, so a card can be built
 * in one chain, e.g. new SafetyItem().setTitle(t).setLink(l).
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import java.io.Serializable;

/**
 * 安全卡片（安全面板的功能入口）
 */
public class SafetyItem implements Serializable {
    public String title;
    public String desc;
    public String link;
    public String icon;
    public int showArrow;       // 0 时隐藏右箭头

    public SafetyItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public SafetyItem setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public SafetyItem setLink(String link) {
        this.link = link;
        return this;
    }

    public SafetyItem setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Any nonzero value keeps the arrow, so 2 shows it just as 1 does.
     */
    public SafetyItem setShowArrow(int showArrow) {
        this.showArrow = showArrow;
        return this;
    }
}
